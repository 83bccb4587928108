package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import net.minecraft.network.chat.Component;

/** Vertical bar chart — prefer {@link Chart#bar} and {@link ChartWidget}. */
@Deprecated
public final class BarChartNode extends ChartWidget {
    /**
     * Builds an untitled bar model with default options.
     */
    public BarChartNode(String id, float[] values, boolean stacked) {
        super(id, ChartModel.bar(Component.empty(), values), ChartOptions.defaults());
    }
}
