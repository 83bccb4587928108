/*
 * Draws the model's first series as evenly spaced vertical bars scaled against the series' largest
 * value. While hover highlighting is on and the pointer hovers, the hovered bar is highlighted and
 * the other bars are veiled.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import net.minecraft.client.gui.GuiGraphics;

/** Vertical bars for a bar {@link ChartModel}. */
public final class BarSeriesRenderer {
    private BarSeriesRenderer() {
    }

    public static void render(GuiGraphics g, GuiContext ctx, ChartModel model,
                              ChartStyle style, ChartScale scale, Bounds plot,
                              ChartInteractionState state, ChartOptions options) {
        ChartSeries series = model.series().get(0);
        // Starting at 0.001 keeps the divisor positive when every value is zero.
        float max = 0.001f;
        for (ChartPoint p : series.points()) {
            max = Math.max(max, (float) p.y());
        }
        int gap = ctx.spacing(2);
        // Gaps sit before, between and after the bars (count+1 of them), and each bar gets an
        // equal share of what is left, at least 2 pixels; e.g. width 100, gap 2 and 4 bars give
        // (100-10)/4 = 22.
        int barW = Math.max(2, (plot.width() - gap * (series.points().size() + 1)) / series.points().size());
        int x = plot.x() + gap;
        boolean hover = options.hoverHighlight() && state.hovering();
        for (int i = 0; i < series.points().size(); i++) {
            float v = (float) series.points().get(i).y();
            // Heights use the plot height less 4, and bars stand 2 pixels above the plot bottom,
            // leaving a 2-pixel margin above the tallest bar.
            int h = (int) (v / max * (plot.height() - 4));
            int y = plot.bottom() - 2 - h;
            int color = style.seriesColor(ctx.theme(), i);
            g.fill(x, y, x + barW, plot.bottom() - 2, color);
            if (hover) {
                if (state.hoveredDatumIndex() == i) {
                    ChartHighlightRenderer.barHighlight(g, x, y, barW, plot.bottom() - 2, style);
                } else if (series.points().size() > 1) {
                    ChartHighlightRenderer.barInactiveVeil(g, x, y, barW, plot.bottom() - 2, style);
                }
            }
            x += barW + gap;
        }
    }
}
