/*
 * Maps chart series to screen-space polylines and draws them pixel by pixel. buildScreenPoints
 * converts each data point through ChartScale into an interleaved x,y array per series.
 * buildDisplayPoints optionally smooths those arrays, and render draws segments between
 * consecutive points. With hover highlighting on, render dims all but the hovered series, then
 * draws an emphasis pass and a ring at the interaction anchor.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubSeriesColors;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 折れ線の各シリーズを描画する。
 */
public final class LineSeriesRenderer {

    private LineSeriesRenderer() {
    }

    /**
     * スムージング設定に従い描画用スクリーン座標列を構築する（Catmull-Rom）。
     */
    public static float[][] buildDisplayPoints(ChartOptions options, float[][] screenPoints) {
        // Returns the same array, not a copy, when smoothing is off or there are no series.
        if (!options.smoothLines() || screenPoints.length == 0) {
            return screenPoints;
        }
        float[][] display = new float[screenPoints.length][];
        for (int s = 0; s < screenPoints.length; s++) {
            display[s] = LineSmoothing.catmullRom(screenPoints[s], options.smoothSegments());
        }
        return display;
    }

    /**
     * 各シリーズ・各データ点のスクリーン座標を計算する。
     *
     * @return [seriesIndex][pointIndex*2 + 0/1] = x, y
     */
    public static float[][] buildScreenPoints(ChartModel model, ChartScale scale, Bounds plot) {
        // X is shared by all series while Y uses each series' own axis side; a series with two
        // points yields [x0,y0,x1,y1].
        float[][] out = new float[model.series().size()][];
        for (int s = 0; s < model.series().size(); s++) {
            ChartSeries series = model.series().get(s);
            float[] pts = new float[series.points().size() * 2];
            for (int i = 0; i < series.points().size(); i++) {
                ChartPoint p = series.points().get(i);
                pts[i * 2] = scale.toX(plot, p.x());
                pts[i * 2 + 1] = scale.toY(plot, p.y(), series.axisSide());
            }
            out[s] = pts;
        }
        return out;
    }

    public static void render(GuiGraphics g, GuiContext ctx, ChartModel model, ChartOptions options,
                               ChartStyle style, ChartRegions regions, ChartInteractionState state, float[][] screenPoints) {
        boolean hover = options.hoverHighlight() && state.hovering();

        // screenPoints must hold one array per model series in the same order, since both are
        // indexed by series position.
        float[][] displayPoints = buildDisplayPoints(options, screenPoints);
        for (int s = 0; s < model.series().size(); s++) {
            ChartSeries series = model.series().get(s);
            float[] pts = displayPoints[s];
            // Fewer than four floats means fewer than two points, so there is no segment to draw.
            if (pts.length < 4) {
                continue;
            }
            int color = resolveSeriesColor(ctx.theme(), style, series, s);
            // Dimming needs several series, so a lone series never fades while hovered.
            if (hover && model.series().size() > 1 && s != state.hoveredSeriesId()) {
                color = ThemeTokens.withAlpha(color, style.seriesDimAlpha());
            }
            for (int i = 0; i < pts.length - 2; i += 2) {
                drawLine(g, (int) pts[i], (int) pts[i + 1], (int) pts[i + 2], (int) pts[i + 3], color);
            }
        }

        if (hover) {
            int s = state.hoveredSeriesId();
            // The hovered id may be negative or out of range, so it is checked before indexing;
            // the emphasis uses the undimmed color.
            if (s >= 0 && s < displayPoints.length) {
                ChartHighlightRenderer.lineSeriesEmphasis(
                        g, displayPoints[s], resolveSeriesColor(ctx.theme(), style, model.series().get(s), s),
                        ctx.spacing(2));
            }
            if (state.hovering()) {
                ChartHighlightRenderer.pointRing(g, ctx,
                        state.anchorX(), state.anchorY(), style, ctx.theme());
            }
        }
    }

    private static int resolveSeriesColor(ThemeTokens theme, ChartStyle style,
                                           ChartSeries series, int fallbackIndex) {
        // A non-negative colorIndex picks a palette entry made fully opaque by OR-ing 0xFF000000;
        // otherwise the style color for the series position applies.
        if (series.colorIndex() >= 0) {
            return 0xFF000000 | MetricsHubSeriesColors.color(series.colorIndex());
        }
        return style.seriesColor(theme, fallbackIndex);
    }

    private static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Draws one 1x1 fill per step, stepping over the larger axis delta: (0,0) to (3,1) takes 3
        // steps at t = 0, 1/3, 2/3, 1 and plots (0,0), (1,0), (2,0), (3,1); equal endpoints give a
        // single pixel.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0 : (float) i / steps;
            int x = (int) (x0 + (x1 - x0) * t);
            int y = (int) (y0 + (y1 - y0) * t);
            g.fill(x, y, x + 1, y + 1, color);
        }
    }
}
