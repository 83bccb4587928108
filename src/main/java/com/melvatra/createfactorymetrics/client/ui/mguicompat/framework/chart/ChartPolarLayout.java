/*
 * Turns one series' y values into pie or donut geometry: a center, outer and inner radii, and one
 * angular slice per point, starting at twelve o'clock. Slice angles are proportional to each
 * value's share of the sum, with a gap from PolarAngle trimmed from each slice. The anchor methods
 * give a point inside a slice along its middle angle.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import java.util.ArrayList;
import java.util.List;

/** Polar slice geometry for pie and donut charts. */
public record ChartPolarLayout(
    int cx,
    int cy,
    int outerRadius,
    int innerRadius,
    float sum,
    List<Slice> slices
) {
    public record Slice(int index, float startRad, float sweepRad, float midRad) {
        public float endRad() {
            return startRad + sweepRad;
        }
    }

    public static ChartPolarLayout compute(GuiContext ctx, Bounds plot, ChartSeries series, boolean donut) {
        float sum = 0f;
        for (ChartPoint p : series.points()) {
            sum += p.y();
        }
        // For example, a 100x60 plot uses size 60, so the outer radius is 30 - spacing(4), but
        // never below 8. For a donut, an outer radius of 20 gives an inner radius of round(11.0) =
        // 11, never below 4.
        int size = Math.min(plot.width(), plot.height());
        int outerR = Math.max(8, size / 2 - ctx.spacing(4));
        float innerRatio = donut ? 0.55f : 0f;
        int innerR = donut ? Math.max(4, Math.round(outerR * innerRatio)) : 0;
        int cx = plot.x() + plot.width() / 2;
        int cy = plot.y() + plot.height() / 2;
        List<Slice> slices = new ArrayList<>();
        // A zero or negative total, which negative values can cause, gives no slices and a sum of
        // 0 while keeping the center and radii.
        if (sum <= 0f) {
            return new ChartPolarLayout(cx, cy, outerR, innerR, 0f, slices);
        }
        float gap = PolarAngle.gapRadians(series.points().size(), outerR);
        // Start at twelve o'clock.
        float start = -((float)Math.PI / 2f);
        for (int i = 0; i < series.points().size(); i++) {
            float sweep = (float)((series.points().get(i).y() / sum) * ((float)Math.PI * 2f));
            // The gap is split half before and half after each slice. A sweep smaller than the gap
            // gives a zero-width slice, but start still advances by the full sweep so later slices
            // stay aligned. For example, values 1 and 3 give sweeps of π/2 and 3π/2.
            float usable = Math.max(0f, sweep - gap);
            float s0 = start + gap * 0.5f;
            float mid = s0 + usable * 0.5f;
            slices.add(new Slice(i, s0, usable, mid));
            start += sweep;
        }
        return new ChartPolarLayout(cx, cy, outerR, innerR, sum, slices);
    }

    public int anchorX(int sliceIndex) {
        if (sliceIndex < 0 || sliceIndex >= slices.size()) {
            return cx;
        }
        // The anchor sits 35% of the ring width in from the outer edge, which is 0.65 of the outer
        // radius for a pie. An index out of range returns the center.
        float r = outerRadius - (outerRadius - innerRadius) * 0.35f;
        return cx + (int)(Math.cos(slices.get(sliceIndex).midRad()) * r);
    }

    public int anchorY(int sliceIndex) {
        if (sliceIndex < 0 || sliceIndex >= slices.size()) {
            return cy;
        }
        float r = outerRadius - (outerRadius - innerRadius) * 0.35f;
        return cy + (int)(Math.sin(slices.get(sliceIndex).midRad()) * r);
    }
}
