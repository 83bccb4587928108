/*
 * Gives the screen point a highlight attaches to, for a line point, a bar's top centre or a polar
 * slice; invalid line indices fall back to (0, 0).
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;

/**
 * Screen-space anchor for a highlighted datum.
 */
public record ChartDatumAnchor(int x, int y) {

    public static ChartDatumAnchor linePoint(float[][] screenPoints, int seriesId, int datumIndex) {
        if (seriesId < 0 || seriesId >= screenPoints.length) {
            return new ChartDatumAnchor(0, 0);
        }
        float[] pts = screenPoints[seriesId];
        int i = datumIndex;
        // Points are interleaved x,y pairs, so datum i reads entries 2i and 2i+1; datum 3 reads 6
        // and 7.
        if (i < 0 || i * 2 + 1 >= pts.length) {
            return new ChartDatumAnchor(0, 0);
        }
        return new ChartDatumAnchor((int) pts[i * 2], (int) pts[i * 2 + 1]);
    }

    public static ChartDatumAnchor barTopCenter(Bounds plot, int index, int count, float value, float max) {
        // Repeats BarSeriesRenderer's bar layout with a fixed 2-pixel gap, so it lines up with the
        // drawn bars only while ctx.spacing(2) is 2.
        int gap = 2;
        int barW = Math.max(2, (plot.width() - gap * (count + 1)) / count);
        int x = plot.x() + gap + index * (barW + gap);
        int h = (int) (value / Math.max(0.001f, max) * (plot.height() - 4));
        int y = plot.bottom() - 2 - h;
        return new ChartDatumAnchor(x + barW / 2, y);
    }

    public static ChartDatumAnchor polar(ChartPolarLayout polar, int sliceIndex) {
        return new ChartDatumAnchor(polar.anchorX(sliceIndex), polar.anchorY(sliceIndex));
    }
}
