/*
 * Wraps two float arrays as a dual-axis chart with no title and default options. The first array
 * becomes series "Left" on the left axis with color 0, and the second becomes "Right" on the right
 * axis with color 1.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import net.minecraft.network.chat.Component;

@Deprecated
public final class DualAxisChartNode extends ChartWidget {
    public DualAxisChartNode(String id, float[] left, float[] right) {
        super(id, ChartModel.dualAxis(Component.empty(),
                ChartSeries.indexed("Left", left, ChartAxisSide.LEFT, 0),
                ChartSeries.indexed("Right", right, ChartAxisSide.RIGHT, 1)), ChartOptions.defaults());
    }
}
