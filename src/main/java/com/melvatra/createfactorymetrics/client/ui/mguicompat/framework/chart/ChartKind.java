/*
 * Chart kinds that layout, hit testing and tooltip building branch on.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

public enum ChartKind {
    LINE,
    MULTI_LINE,
    BAR,
    PIE,
    DONUT,
    DUAL_AXIS,
    STOCK_LINE,
    STOCK_CANDLE,
    EMPTY
}
