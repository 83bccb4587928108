package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.List;

/** Legend entries in display order; ChartLegendLayout turns them into pills. */
public record ChartLegendModel(List<Item> items) {

    /**
     * seriesIndex is the series index for cartesian charts and the slice index for polar ones;
     * color is the swatch colour.
     */
    public record Item(String label, int color, int seriesIndex) {
    }

    /**
     * Stored as an immutable copy. List.copyOf rejects a null list or null items.
     */
    public ChartLegendModel {
        items = List.copyOf(items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
