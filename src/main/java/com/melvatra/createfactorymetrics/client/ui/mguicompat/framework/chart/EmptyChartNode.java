/*
 * Chart widget that starts with an untitled empty model and default options; setModel can give it
 * data later.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import net.minecraft.network.chat.Component;

@Deprecated
public final class EmptyChartNode extends ChartWidget {
    public EmptyChartNode(String id) {
        super(id, ChartModel.empty(Component.empty()), ChartOptions.defaults());
    }
}
