/*
 * Deprecated wrapper building an untitled pie or donut ChartWidget from slice values with polar
 * default options.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import net.minecraft.network.chat.Component;

/**
 * 円グラフ／ドーナツチャート。{@link ChartWidget} のラッパー。
 */
@Deprecated
public final class PieChartNode extends ChartWidget {

    public PieChartNode(String id, float[] slices, boolean donut) {
        super(id,
                ChartModel.pie(Component.empty(), slices, donut),
                ChartOptions.polarDefaults(donut));
    }
}
