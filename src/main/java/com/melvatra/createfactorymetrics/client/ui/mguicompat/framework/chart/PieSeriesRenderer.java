/*
 * Draws pie or donut slices from a precomputed ChartPolarLayout, coloring slice i with the style's
 * series color i. It then overlays hover feedback on top of the base sectors.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 円グラフ／ドーナツを描画する。
 */
public final class PieSeriesRenderer {

    private PieSeriesRenderer() {
    }

    public static void render(GuiGraphics g, GuiContext ctx, ChartModel model, ChartStyle style,
                               Bounds plot, ChartInteractionState state, ChartOptions options,
                               ChartPolarLayout polar, boolean donut) {
        // Nothing is drawn without series or with a non-positive total.
        if (model.series().isEmpty() || polar.sum() <= 0) {
            return;
        }

        int n = polar.slices().size();
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            colors[i] = style.seriesColor(ctx.theme(), i);
        }

        AnnularSectorRenderer.render(g, polar, colors);

        // The hovered slice gets its own color at 35% alpha laid over it. Every other slice gets
        // the inactive veil, but only when there is more than one slice, so a lone slice is never
        // veiled.
        if (options.hoverHighlight() && state.hovering() && state.hoveredDatumIndex() >= 0) {
            int hovered = state.hoveredDatumIndex();
            for (int i = 0; i < n; i++) {
                if (i == hovered) {
                    AnnularSectorRenderer.renderSliceOverlay(g, polar, i,
                            ThemeTokens.withAlpha(style.seriesColor(ctx.theme(), i), 0.35f));
                } else if (n > 1) {
                    AnnularSectorRenderer.renderSliceOverlay(g, polar, i, style.inactiveBarVeil());
                }
            }
        }
    }
}
