package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;

/**
 * Regions computed by ChartLayout: the whole chart, the title row, the legend, the plot, and the
 * clip area that x labels and the tooltip must stay inside. Gutters are the y-axis label widths
 * left and right of the plot and the x-label height below it.
 */
public record ChartRegions(
        Bounds bounds,
        Bounds title,
        Bounds legend,
        Bounds plot,
        Bounds clip,
        int leftGutter,
        int rightGutter,
        int bottomGutter) {

    /**
     * No title or legend; the plot and clip are the given bounds, so an empty input gives an
     * empty plot.
     */
    public static ChartRegions empty(Bounds bounds) {
        return new ChartRegions(bounds, Bounds.EMPTY, Bounds.EMPTY, bounds, bounds, 0, 0, 0);
    }
}
