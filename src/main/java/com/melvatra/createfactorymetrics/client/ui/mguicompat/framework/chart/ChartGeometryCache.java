/*
 * Holds the screen vertices of one line series and returns them unchanged while the bounds are
 * equal and the value count matches; otherwise it rebuilds them. Points are stored as interleaved
 * x,y pairs. They are scaled so the largest value reaches the top of a box inset 4 pixels on each
 * side.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.profile.FrameworkProfiler;

import java.util.Arrays;

/**
 * Caches screen-space vertices for line charts while bounds are stable.
 */
public final class ChartGeometryCache {
    private Bounds lastBounds = Bounds.EMPTY;
    private float[] points = new float[0];

    public float[] linePoints(Bounds bounds, float[] values) {
        // Only bounds and array length are compared, not the values, so new values of the same
        // length get the old points until invalidate is called.
        if (bounds.equals(lastBounds) && points.length == values.length * 2) {
            FrameworkProfiler.recordChartCacheHit();
            return points;
        }
        rebuild(bounds, values);
        lastBounds = bounds;
        return points;
    }

    private void rebuild(Bounds b, float[] values) {
        if (values.length == 0) {
            points = new float[0];
            return;
        }
        points = new float[values.length * 2];
        float max = 0.001f;
        for (float v : values) {
            max = Math.max(max, v);
        }
        int innerH = Math.max(1, b.height() - 8);
        int innerW = Math.max(1, b.width() - 8);
        for (int i = 0; i < values.length; i++) {
            // Integer arithmetic spreads x evenly across the inset width; width 108 gives innerW
            // 100, and 5 values land at offsets 4, 29, 54, 79 and 104. A single value sits at the
            // left because the divisor is clamped to 1.
            points[i * 2] = b.x() + 4 + innerW * i / Math.max(1, values.length - 1);
            // y rises from the bottom inset by the value's share of the maximum, whose 0.001 floor
            // keeps the divisor positive.
            points[i * 2 + 1] = b.y() + b.height() - 4 - (values[i] / max) * innerH;
        }
    }

    /**
     * Resetting lastBounds forces the next linePoints call to rebuild; zeroing keeps the array
     * length, so the length check alone would not notice it.
     */
    public void invalidate() {
        lastBounds = Bounds.EMPTY;
        Arrays.fill(points, 0f);
    }
}
