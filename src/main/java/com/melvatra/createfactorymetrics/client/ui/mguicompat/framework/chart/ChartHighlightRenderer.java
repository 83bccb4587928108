/*
 * Draws hover and selection emphasis for charts using plain rectangle fills on the given
 * GuiGraphics, and keeps no state of its own. Bars and the plot get flat overlays, and line series
 * get a thicker polyline built from small squares. Point markers get a nested pair of squares, pie
 * and donut slices get a translucent overlay through AnnularSectorRenderer, and legend rows get a
 * padded background with a swatch. Colours come from ChartStyle, except the line emphasis colour
 * and the slice base colour, which callers pass in.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

import net.minecraft.client.gui.GuiGraphics;

/** Hover/selection highlight primitives for the chart kinds. */
public final class ChartHighlightRenderer {

    private ChartHighlightRenderer() {}

    /** Dim the entire plot area. */
    public static void dimPlotVeil(GuiGraphics g, Bounds plot, ChartStyle style) {
        g.fill(plot.x(), plot.y(), plot.right(), plot.bottom(), style.inactiveVeil());
    }

    /** Intensify one bar. */
    public static void barHighlight(GuiGraphics g, int x, int y, int w, int barBottom,
        ChartStyle style) {
        g.fill(x, y, x + w, barBottom, style.barHighlightOverlay());
    }

    /** Darken non-hovered bar. */
    public static void barInactiveVeil(GuiGraphics g, int x, int y, int w, int barBottom,
        ChartStyle style) {
        g.fill(x, y, x + w, barBottom, style.inactiveBarVeil());
    }

    /** Thicker line segments for one series. */
    public static void lineSeriesEmphasis(GuiGraphics g, float[] pts, int color, int extraThickness) {
        // pts holds interleaved x,y screen coordinates, and each step joins one point to the next.
        // An array with fewer than two points draws nothing.
        for (int i = 0; i < pts.length - 2; i += 2) {
            drawThickLine(g, (int) pts[i], (int) pts[i + 1], (int) pts[i + 2], (int) pts[i + 3], color,
                extraThickness);
        }
    }

    /** Emphasize one point marker (hover or selection). */
    public static void pointRing(GuiGraphics g, GuiContext ctx, int px, int py, ChartStyle style,
        ThemeTokens theme) {
        // The ring colour fills a square of side 2r+1 centred on the point. The fill colour then
        // covers a smaller centred square of side 2*inner+1, leaving a border r minus inner pixels
        // wide. The +1 on the right and bottom edges is needed because fill excludes them.
        int r = ctx.spacing(5);
        int ring = style.pointMarkerRing();
        g.fill(px - r, py - r, px + r + 1, py + r + 1, ring);
        int inner = ctx.spacing(3);
        g.fill(px - inner, py - inner, px + inner + 1, py + inner + 1, style.pointMarkerFill());
    }

    /** Translucent overlay on a pie/donut slice. */
    public static void polarSliceOverlay(GuiGraphics g, ChartPolarLayout polar, int sliceIndex,
        int baseColor, ChartStyle style) {
        // Out-of-range indices, including NONE from a cleared hover, draw nothing instead of
        // failing on the slice list.
        if (sliceIndex < 0 || sliceIndex >= polar.slices().size()) {
            return;
        }
        AnnularSectorRenderer.renderSliceOverlay(g, polar, sliceIndex, ThemeTokens.withAlpha(baseColor, 0.35f));
    }

    /** Legend row emphasis with a centered color swatch. */
    public static void legendItemHighlight(GuiGraphics g, Bounds item, int swatchColor,
        ChartStyle style) {
        // The background reaches one pixel past the item on every side.
        g.fill(item.x() - 1, item.y() - 1, item.right() + 1, item.bottom() + 1,
            style.legendHighlightBg());
        // The swatch is at most 8 pixels square, sits at the left edge and is vertically centred:
        // a 12 pixel row gives an 8 pixel swatch from y+2 to y+10.
        int swatch = Math.min(item.height(), 8);
        g.fill(item.x(), item.y() + (item.height() - swatch) / 2, item.x() + swatch,
            item.y() + (item.height() + swatch) / 2, swatchColor);
    }

    private static void drawThickLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color,
        int thickness) {
        // Walks the longer axis one pixel per step and stamps a square at each interpolated point,
        // so diagonal segments have no gaps. A zero-length segment stamps a single square at the
        // start.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0f : (float) i / steps;
            int x = (int) (x0 + (x1 - x0) * t);
            int y = (int) (y0 + (y1 - y0) * t);
            // The square side is 2*(thickness/2)+1, so even thicknesses round up to the next odd
            // size: 4 gives 5 pixels and 1 gives 1.
            int h = thickness / 2;
            g.fill(x - h, y - h, x + h + 1, y + h + 1, color);
        }
    }
}
