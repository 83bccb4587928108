/*
 * Draws a header band inside the bounds set by layout: two lines of unshadowed text at fixed
 * offsets from the left edge, then a one-pixel line along the bottom edge.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Title/subtitle above a thin muted bottom rule. */
public final class BandWidget extends AbstractPlaceableWidget {
	private final Component title;
	private final Component subtitle;

	public BandWidget(Component title, Component subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	@Override
	public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
		graphics.drawString(ctx.font(), title, bx + 4, by + 2, ctx.theme().textPrimary(), false);
		// The subtitle sits 16 pixels below the title, and this offset is not scaled by the
		// context.
		graphics.drawString(ctx.font(), subtitle, bx + 4, by + 18, ctx.theme().textSecondary(), false);
		// The rule covers the last pixel row, from by + bh - 1 to by + bh, across the full width;
		// with bh = 0 it lands one row above by.
		graphics.fill(bx, by + bh - 1, bx + bw, by + bh, ctx.theme().outlineMuted());
	}
}
