/*
 * Builds a legacy GuiContext from the host UiContext for a single call, using a viewport and mouse
 * position the caller supplies on the scaled legacy plane.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartPreferenceKind;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.GuiScaleManager;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.table.CellTooltipHost;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.Density;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.GuiDensityProfile;
import com.melvatra.moderngui.core.UiContext;

public final class LegacyGuiContextBridge {
	private LegacyGuiContextBridge() {
	}

	/**
	 * @param viewportWidth  scaled legacy width (post-{@link com.melvatra.moderngui.scale.LogicalGuiScale})
	 * @param viewportHeight scaled legacy height
	 */
	public static GuiContext create(
			UiContext ctx,
			int viewportWidth,
			int viewportHeight,
			int mouseX,
			int mouseY,
			CellTooltipHost tooltipHost) {
		// A new scale manager is built from the viewport on every call, and none is kept between
		// calls.
		GuiScaleManager scale = new GuiScaleManager(viewportWidth, viewportHeight);
		// Font, theme and partial tick come from the host on each call. Density, density levels
		// and chart preference are fixed values, and the last argument is always null.
		return GuiContext.create(
				ctx.font(),
				ThemeTokenBridge.fromModern(ctx.theme()),
				scale,
				viewportWidth,
				viewportHeight,
				mouseX,
				mouseY,
				ctx.partialTick(),
				Density.COMFORTABLE,
				GuiDensityProfile.ofLevels(3, 3, 3),
				ChartPreferenceKind.AUTO,
				tooltipHost,
				null);
	}
}
