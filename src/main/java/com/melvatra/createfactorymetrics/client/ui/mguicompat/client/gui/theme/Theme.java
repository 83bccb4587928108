package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme;

/**
 * Colours (ARGB) and corner radii of the Widget-world UI. Component order is the argument order
 * of {@code LegacyLayoutBridge.themeFrom} and {@code metricsHubTheme}. The grid, divider and chart
 * slots are named after what the bridge passes into them.
 *
 * @param gridMajor  filled from the token grid line; backdrop grid, major lines
 * @param gridMinor  filled from the token grid line; backdrop grid, minor lines
 * @param divider    filled from the token border; rules between areas (tree header, dividers)
 * @param chartFirst first chart series colour
 * @param chartSecond second chart series colour
 */
public record Theme(
        int modalBackdrop,
        int surface,
        int surfaceElevated,
        int outline,
        int outlineMuted,
        int accent,
        int accentHover,
        int danger,
        int success,
        int textPrimary,
        int textSecondary,
        int textDisabled,
        int gridMajor,
        int gridMinor,
        int divider,
        int chartFirst,
        int chartSecond,
        int focusRing,
        int radiusSmall,
        int radiusMedium) {
}
