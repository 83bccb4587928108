/*
 * Line chart from one float array, untitled unless a title is given. Passing smooth as true keeps
 * the default options, while false builds options with smoothLines turned off.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import net.minecraft.network.chat.Component;

@Deprecated
public final class LineChartNode extends ChartWidget {
    public LineChartNode(String id, float[] series, boolean smooth) {
        this(id, Component.empty(), series, smooth);
    }

    public LineChartNode(String id, Component title, float[] series, boolean smooth) {
        super(id, ChartModel.line(title, series),
                smooth ? ChartOptions.defaults() : ChartOptions.builder().smoothLines(false).build());
    }
}
