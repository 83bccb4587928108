/*
 * Converts pixel sizes between logical units and layout units, which are SCALE times smaller.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter;

public final class HubAppearanceScale {

    public static final float SCALE = 2.2f;

    private HubAppearanceScale() {
    }

    public static int toLayout(int logicalPx) {
        // Rounds, then clamps to 1: logical 1 gives 0.45, rounded 0, returned 1.
        return Math.max(1, Math.round(logicalPx / SCALE));
    }

    public static double toLayout(double logicalPx) {
        return logicalPx / SCALE;
    }

    public static int toLogical(int layoutPx) {
        return Math.round(layoutPx * SCALE);
    }
}
