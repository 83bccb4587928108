/*
 * Fills pie or donut sectors pixel by pixel over the square that bounds the outer radius. Each
 * pixel's squared distance is tested against the inner and outer radii, and its angle against the
 * slices of a ChartPolarLayout. Each row is scanned left to right, and runs of equal colour are
 * merged into one-pixel-high fills instead of one fill per pixel. render paints every slice in its
 * own colour. renderSliceOverlay draws one slice's pixels again in a given ARGB colour, so it must
 * come after render for the overlay to stay on top.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Rasterizes pie/donut sectors as horizontal fill spans from {@link ChartPolarLayout} geometry.
 */
final class AnnularSectorRenderer {
    private AnnularSectorRenderer() {
    }

    static void render(GuiGraphics g, ChartPolarLayout polar, int[] sliceColors) {
        // Nothing is drawn when there are no slices or the total is not positive.
        if (polar.slices().isEmpty() || polar.sum() <= 0f) {
            return;
        }
        int cx = polar.cx();
        int cy = polar.cy();
        int outerR = polar.outerRadius();
        int innerR = polar.innerRadius();
        int outerSq = outerR * outerR;
        int innerSq = innerR * innerR;
        int left = cx - outerR;
        int top = cy - outerR;
        // The scan square runs from cx-outerR to cx+outerR inclusive, hence 2*outerR+1 pixels;
        // with outerR 10 that is 21 rows and 21 columns.
        int size = outerR * 2 + 1;

        for (int row = 0; row < size; row++) {
            int y = top + row;
            int dy = y - cy;
            int dySq = dy * dy;
            // Colour 0 means "no fill": pixels in the hole, outside the ring or matching no slice
            // get 0, and spans of 0 are never drawn.
            int spanColor = 0;
            int spanStart = -1;
            for (int col = 0; col < size; col++) {
                int x = left + col;
                int dx = x - cx;
                int rSq = dx * dx + dySq;
                int color = 0;
                // Squared distances avoid square roots, and a pixel lying exactly on either radius
                // counts as inside the ring.
                if (rSq >= innerSq && rSq <= outerSq) {
                    color = colorForAngle(polar, sliceColors, PolarAngle.atan2(dx, dy));
                }
                // A colour change closes the current span at this column (exclusive) and opens a
                // new one here, or none if the new colour is 0.
                if (color != spanColor) {
                    flushSpan(g, left, spanStart, col, y, spanColor);
                    spanStart = color != 0 ? col : -1;
                    spanColor = color;
                }
            }
            // Flushes the row's last span, which runs to the right edge of the square.
            flushSpan(g, left, spanStart, size, y, spanColor);
        }
    }

    static void renderSliceOverlay(
            GuiGraphics g,
            ChartPolarLayout polar,
            int sliceIndex,
            int overlayArgb) {
        // An out-of-range slice index draws nothing.
        if (sliceIndex < 0 || sliceIndex >= polar.slices().size()) {
            return;
        }
        ChartPolarLayout.Slice sl = polar.slices().get(sliceIndex);
        int cx = polar.cx();
        int cy = polar.cy();
        int outerR = polar.outerRadius();
        int innerR = polar.innerRadius();
        int outerSq = outerR * outerR;
        int innerSq = innerR * innerR;
        int left = cx - outerR;
        int top = cy - outerR;
        int size = outerR * 2 + 1;

        for (int row = 0; row < size; row++) {
            int y = top + row;
            int dy = y - cy;
            int dySq = dy * dy;
            int spanStart = -1;
            for (int col = 0; col < size; col++) {
                int x = left + col;
                int dx = x - cx;
                int rSq = dx * dx + dySq;
                // Only membership in the chosen slice matters here, so a span is tracked by its
                // start column alone.
                boolean hit = rSq >= innerSq && rSq <= outerSq
                        && PolarAngle.inSlice(PolarAngle.atan2(dx, dy), sl.startRad(), sl.sweepRad());
                if (hit) {
                    if (spanStart < 0) {
                        spanStart = col;
                    }
                } else if (spanStart >= 0) {
                    // fill's right edge is exclusive, so the span ends at the first column that
                    // missed.
                    g.fill(left + spanStart, y, left + col, y + 1, overlayArgb);
                    spanStart = -1;
                }
            }
            if (spanStart >= 0) {
                g.fill(left + spanStart, y, left + size, y + 1, overlayArgb);
            }
        }
    }

    /**
     * Returns the colour of the first slice whose angular range holds the angle, looked up by the
     * slice's own index rather than its list position; an index outside the colour array, or no
     * matching slice, yields 0 and the pixel stays undrawn.
     */
    private static int colorForAngle(ChartPolarLayout polar, int[] sliceColors, float angle) {
        for (ChartPolarLayout.Slice sl : polar.slices()) {
            if (PolarAngle.inSlice(angle, sl.startRad(), sl.sweepRad())) {
                int idx = sl.index();
                return idx >= 0 && idx < sliceColors.length ? sliceColors[idx] : 0;
            }
        }
        return 0;
    }

    private static void flushSpan(GuiGraphics g, int left, int spanStart, int colEnd, int y, int color) {
        // Skips a row with no open span, colour 0, or zero width.
        if (spanStart < 0 || color == 0) {
            return;
        }
        int x0 = left + spanStart;
        int x1 = left + colEnd;
        if (x1 > x0) {
            g.fill(x0, y, x1, y + 1, color);
        }
    }
}
