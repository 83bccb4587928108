package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** Responsive chart height tier. */
public enum ChartSize {
    /**
     * Tiers run from shortest to tallest; ChartSizingPolicy gives each one a base height.
     */
    MICRO,
    SMALL,
    MEDIUM,
    HERO
}
