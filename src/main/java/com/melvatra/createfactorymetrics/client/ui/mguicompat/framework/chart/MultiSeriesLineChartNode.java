/*
 * Deprecated wrapper that builds an untitled multi-line ChartWidget with default options from raw
 * value arrays.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * 折れ線チャート。{@link ChartWidget} のラッパー。
 */
@Deprecated
public final class MultiSeriesLineChartNode extends ChartWidget {

    public MultiSeriesLineChartNode(String id, float[][] series) {
        super(id, ChartModel.multiLine(Component.empty(), fromArrays(series)), ChartOptions.defaults());
    }

    private static List<ChartSeries> fromArrays(float[][] arrays) {
        List<ChartSeries> list = new ArrayList<>();
        for (int i = 0; i < arrays.length; i++) {
            // Series are named from 1, all sit on the left axis, and receive their array position
            // as the final argument.
            list.add(ChartSeries.indexed("Series " + (i + 1), arrays[i], ChartAxisSide.LEFT, i));
        }
        return list;
    }
}
