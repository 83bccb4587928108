package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** Which Y axis a series binds to in dual-axis mode. */
public enum ChartAxisSide {
    LEFT,
    RIGHT,
    /**
     * Used by ChartAxis.hidden().
     */
    NONE
}
