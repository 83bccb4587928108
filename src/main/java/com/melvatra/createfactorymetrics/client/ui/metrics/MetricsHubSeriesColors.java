package com.melvatra.createfactorymetrics.client.ui.metrics;

/** Fixed color palette for graphs and tree accents, indexed cyclically. */
public final class MetricsHubSeriesColors {
    private static final int[] PALETTE = {
        0xFFFF4444, 0xFFFF9933, 0xFFFFEE33, 0xFF66EE66, 0xFF4488FF, 0xFFAA44FF, 0xFFFF66AA
    };

    private MetricsHubSeriesColors() {}

    public static int color(int index) {
        // floorMod keeps negative indexes in range: -1 maps to the last color and 7 wraps to the
        // first.
        return PALETTE[Math.floorMod(index, PALETTE.length)];
    }

    public static int[] palette() {
        // A copy, so callers cannot alter the shared palette.
        return PALETTE.clone();
    }
}
