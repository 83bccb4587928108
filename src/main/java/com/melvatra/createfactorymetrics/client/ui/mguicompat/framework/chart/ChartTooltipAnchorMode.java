package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** Where the tooltip box is placed relative to the hovered datum. */
public enum ChartTooltipAnchorMode {
    /** Tooltip near the hovered data point (default). */
    DATA_POINT
}
