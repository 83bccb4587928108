/*
 * Opens the inventory monitor for the block at the given position as a non-pausing client screen
 * with the slate theme and comfortable density. On each compose it asks the view factory for a
 * fresh node tree for that position and wraps it with legacyRoot so the older component tree can
 * run inside this screen.
 */
package com.melvatra.createfactorymetrics.client.ui.screen;

import com.melvatra.createfactorymetrics.client.ui.compose.InventoryMonitorViewFactory;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter.LegacyModernScreen;
import com.melvatra.moderngui.core.UiContext;
import com.melvatra.moderngui.core.UiNode;
import com.melvatra.moderngui.theme.DensityProfile;
import com.melvatra.moderngui.theme.ThemePreset;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class InventoryMonitorScreen extends LegacyModernScreen {

    private final BlockPos monitorPos;

    public InventoryMonitorScreen(BlockPos monitorPos) {
        super(Component.translatable("screen.create_factory_metrics.inventory_monitor"));
        this.monitorPos = monitorPos;
        setTheme(ThemePreset.SLATE.tokens());
        setDensity(DensityProfile.comfortable());
    }

    @Override
    protected boolean usePanelOverlay() {
        // Turns off the panel overlay, so the factory-built tree, which brings its own backdrop,
        // is drawn on its own.
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the monitor is open.
        return false;
    }

    @Override
    protected UiNode compose(UiContext ctx) {
        return legacyRoot(InventoryMonitorViewFactory.buildRoot(monitorPos));
    }
}
