/*
 * Maps a cursor position to the bar or pie/donut slice under it, returning -1 when nothing is hit.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;

/** Hit testing helpers for bar and polar charts. */
final class ChartHoverMath {

    private ChartHoverMath() {}

    static int barIndexAt(int mouseX, Bounds plot, int count) {
        // Only the x coordinate counts here, because the containment check uses a y just inside
        // the plot top.
        if (count <= 0 || !plot.contains(mouseX, plot.y() + 1)) {
            return -1;
        }
        int gap = 2;
        // Assumes a 2 pixel gap before and after every bar: a width of 100 with 4 bars gives 22
        // pixel bars on a 24 pixel pitch. A cursor over the gap after a bar maps to that bar, and
        // leftover width on the right clamps to the last bar.
        int barW = Math.max(2, (plot.width() - gap * (count + 1)) / count);
        int relX = mouseX - plot.x() - gap;
        if (relX < 0) {
            return -1;
        }
        int idx = relX / Math.max(1, barW + gap);
        return Math.min(count - 1, Math.max(0, idx));
    }

    static int sliceAtPolar(int mouseX, int mouseY, ChartPolarLayout polar) {
        if (polar.sum() <= 0f) {
            return -1;
        }
        int dx = mouseX - polar.cx();
        int dy = mouseY - polar.cy();
        int rSq = dx * dx + dy * dy;
        int innerSq = polar.innerRadius() * polar.innerRadius();
        int outerSq = polar.outerRadius() * polar.outerRadius();
        // Squared distances avoid a square root, and points exactly on either radius still count
        // as inside the ring.
        if (rSq < innerSq || rSq > outerSq) {
            return -1;
        }
        float angle = PolarAngle.atan2(dx, dy);
        // The first slice whose angular range contains the angle wins.
        for (ChartPolarLayout.Slice s : polar.slices()) {
            if (PolarAngle.inSlice(angle, s.startRad(), s.sweepRad())) {
                return s.index();
            }
        }
        return -1;
    }
}
