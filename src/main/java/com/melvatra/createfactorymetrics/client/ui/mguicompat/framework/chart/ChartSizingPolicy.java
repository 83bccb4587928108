/*
 * Turns a chart size tier into a preferred pixel height. Null inputs fall back to MEDIUM,
 * COMFORTABLE and MS. The tier picks a base height, smaller under COMPACT density, which the scale
 * preset's layout multiplier then stretches.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.UiScalePreset;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.Density;

/** Maps {@link ChartSize} to layout preferred heights for density and scale. */
public final class ChartSizingPolicy {
    private ChartSizingPolicy() {
    }

    public static int resolve(ChartSize size, Density density, UiScalePreset scale) {
        ChartSize s = size == null ? ChartSize.MEDIUM : size;
        Density d = density == null ? Density.COMFORTABLE : density;
        UiScalePreset p = scale == null ? UiScalePreset.MS : scale;
        int base = switch (s) {
            case MICRO -> d == Density.COMPACT ? 64 : 80;
            case SMALL -> d == Density.COMPACT ? 96 : 120;
            case MEDIUM -> d == Density.COMPACT ? 128 : 160;
            case HERO -> d == Density.COMPACT ? 180 : 220;
        };
        // The result is rounded, then never below 48: SMALL under COMPACT with a multiplier of 0.4
        // gives 38.4, rounds to 38 and is raised to 48.
        return Math.max(48, Math.round(base * p.layoutMultiplier()));
    }
}
