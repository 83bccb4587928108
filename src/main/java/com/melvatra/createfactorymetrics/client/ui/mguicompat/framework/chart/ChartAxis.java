/*
 * Immutable settings for one chart axis: defaults gives a visible five-tick axis on the given
 * side, hidden gives an invisible axis with side NONE and no ticks, both leave min and max as NaN,
 * and withLabel copies everything but the label.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** Axis configuration for Cartesian charts. */
public record ChartAxis(
        boolean visible,
        ChartAxisSide side,
        String label,
        double min,
        double max,
        int tickCount) {

    public static ChartAxis defaults(ChartAxisSide side) {
        return new ChartAxis(true, side, "", Double.NaN, Double.NaN, 5);
    }

    public static ChartAxis hidden() {
        return new ChartAxis(false, ChartAxisSide.NONE, "", Double.NaN, Double.NaN, 0);
    }

    public ChartAxis withLabel(String label) {
        return new ChartAxis(visible, side, label, min, max, tickCount);
    }
}
