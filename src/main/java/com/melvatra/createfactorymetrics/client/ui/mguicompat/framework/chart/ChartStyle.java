/*
 * Bundles every color a chart draws with into one record read from theme tokens. Most fields copy
 * chart tokens directly. The marker ring, both veils, the bar highlight and the legend highlight
 * are alpha-adjusted versions of the marker, background, white and accent colors, and the slice
 * stroke reuses the accent unchanged.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

/** Theme-aware chart colors resolved once per layout. */
public record ChartStyle(
        int background,
        int grid,
        int axis,
        int text,
        int mutedText,
        int tooltipBackground,
        int tooltipBorder,
        int hoverGuide,
        int pointMarkerFill,
        int pointMarkerRing,
        int inactiveVeil,
        int inactiveBarVeil,
        int barHighlightOverlay,
        int legendHighlightBg,
        int sliceStroke,
        float seriesDimAlpha) {

    public static ChartStyle from(ThemeTokens theme) {
        return new ChartStyle(
                theme.chartBackground(),
                theme.chartGrid(),
                theme.chartAxis(),
                theme.chartText(),
                theme.chartMutedText(),
                theme.chartTooltipBackground(),
                theme.chartTooltipBorder(),
                theme.chartHoverGuide(),
                theme.chartPointMarker(),
                ThemeTokens.withAlpha(theme.chartPointMarker(), 0.35f),
                ThemeTokens.withAlpha(theme.background(), 0.35f),
                ThemeTokens.withAlpha(theme.background(), 0.22f),
                ThemeTokens.withAlpha(0xFFFFFFFF, 0.18f),
                ThemeTokens.withAlpha(theme.accent(), 0.15f),
                theme.accent(),
                0.42f);
    }

    /**
     * Series colors are looked up from the theme by index on each call, so the record itself fixes
     * only the dim alpha.
     */
    public int seriesColor(ThemeTokens theme, int index) {
        return theme.chartColor(index);
    }

    /**
     * Same theme color as seriesColor for that index, passed through ThemeTokens.withAlpha with
     * seriesDimAlpha, which from fixes at 0.42.
     */
    public int seriesColorDimmed(ThemeTokens theme, int index) {
        return ThemeTokens.withAlpha(theme.chartColor(index), seriesDimAlpha);
    }
}
