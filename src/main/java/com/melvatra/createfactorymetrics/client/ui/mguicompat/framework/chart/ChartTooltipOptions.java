/*
 * Immutable pair of tooltip flags; each with method returns a new copy with one field changed and
 * leaves the receiver as it was. ChartTooltipPlacement draws a connector only when connector is
 * set, the mode is DATA_POINT and the anchor falls outside the placed box.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** Optional tooltip polish flags (connector line, anchor mode). */
public final class ChartTooltipOptions {
    private final ChartTooltipAnchorMode anchorMode;
    private final boolean connector;

    public ChartTooltipOptions(ChartTooltipAnchorMode anchorMode, boolean connector) {
        this.anchorMode = anchorMode;
        this.connector = connector;
    }

    public static ChartTooltipOptions defaults() {
        return new ChartTooltipOptions(ChartTooltipAnchorMode.DATA_POINT, false);
    }

    public ChartTooltipAnchorMode anchorMode() {
        return anchorMode;
    }

    public boolean connector() {
        return connector;
    }

    public ChartTooltipOptions withConnector(boolean enabled) {
        return new ChartTooltipOptions(anchorMode, enabled);
    }

    public ChartTooltipOptions withAnchorMode(ChartTooltipAnchorMode mode) {
        return new ChartTooltipOptions(mode, connector);
    }
}
