package com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.moderngui.api.ModernScreen;

import net.minecraft.network.chat.Component;

/**
 * Hosts legacy components authored in pixel coordinates that assume the real GUI scale,
 * so it opts out of logical GUI scaling.
 */
public abstract class LegacyModernScreen extends ModernScreen {
	protected LegacyModernScreen(Component title) {
		super(title);
	}

	@Override
	protected final boolean useLogicalGuiScale() {
		// Final, so subclasses cannot turn logical scaling back on.
		return false;
	}

	/**
	 * Binds the root to this screen, so layout invalidations from the legacy tree mark this screen
	 * dirty.
	 */
	protected final LegacyGuiComponentNode legacyRoot(GuiComponent root) {
		return new LegacyGuiComponentNode(root, this);
	}
}
