/*
 * Holds a theme's ARGB color tokens, chart palette and corner radii, and derives more UI colors
 * from them. Several helpers recolor a base token with a new alpha through withAlpha.
 * textSecondary blends primary and muted text. The chart and scrollbar accessors return existing
 * tokens under role-specific names.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

import net.minecraft.util.Mth;

/**
 * Theme tokens: ARGB colors, a chart palette and corner radii.
 */
public record ThemeTokens(
        String id,
        int background,
        int surface,
        int surfaceElevated,
        int border,
        int borderStrong,
        int textPrimary,
        int textMuted,
        int textDisabled,
        int accent,
        int accentHover,
        int success,
        int warning,
        int danger,
        int info,
        int modalBackdrop,
        int hover,
        int active,
        int focusRing,
        int gridLine,
        int[] chartPalette,
        int radiusSmall,
        int radiusMedium
) {

    public int surfaceAlpha(float alpha) {
        return withAlpha(surface, alpha);
    }

    /**
     * Replaces only the alpha byte and keeps RGB. Alpha is scaled by 255, truncated and clamped to
     * 0..255, so 1.0 gives 0xFF, 0.5 gives 127 (0x7F), and values outside 0..1 saturate.
     */
    public static int withAlpha(int argb, float alpha) {
        int a = Mth.clamp((int) (alpha * 255f), 0, 255);
        return (argb & 0x00FFFFFF) | (a << 24);
    }

    /**
     * floorMod wraps any index onto the palette, negatives included: with seven colors, index 8
     * gives 1 and -1 gives 6. An empty palette makes floorMod throw ArithmeticException.
     */
    public int chartColor(int index) {
        return chartPalette[Math.floorMod(index, chartPalette.length)];
    }

    /**
     * Moves 45% of the way from primary toward muted text. For one channel, 244 toward 154 gives
     * (int) (244 - 90 * 0.45) = 203.
     */
    public int textSecondary() {
        return blend(textPrimary, textMuted, 0.45f);
    }

    public int borderSubtle() {
        return border;
    }

    /**
     * Interpolates each RGB channel linearly, truncating toward zero, and keeps a's alpha. A t of
     * 0 returns a's color and a t of 1 returns b's.
     */
    private static int blend(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        int r = (int) (ar + (br - ar) * t);
        int g = (int) (ag + (bg - ag) * t);
        int bl = (int) (ab + (bb - ab) * t);
        return (a & 0xFF000000) | (r << 16) | (g << 8) | bl;
    }

    /**
     * Returns the stored array itself, so changes to it show up in chartColor for this theme and
     * for any theme sharing the array.
     */
    public int[] chartSeries() {
        return chartPalette;
    }

    public int backgroundSubtle() {
        return withAlpha(surface, 0.72f);
    }

    /**
     * chartBackground reuses this, so both follow the background at 0.92 alpha.
     */
    public int surfaceSunken() {
        return withAlpha(background, 0.92f);
    }

    public int inputBackground() {
        return withAlpha(surfaceElevated, 0.95f);
    }

    public int chartBackground() {
        return surfaceSunken();
    }

    public int chartGrid() {
        return gridLine;
    }

    public int chartAxis() {
        return textMuted;
    }

    public int chartText() {
        return textPrimary;
    }

    public int chartMutedText() {
        return textMuted;
    }

    public int chartTooltipBackground() {
        return surfaceElevated;
    }

    public int chartTooltipBorder() {
        return border;
    }

    public int chartHoverGuide() {
        return withAlpha(accent, 0.55f);
    }

    public int chartPointMarker() {
        return accent;
    }

    public int scrollbarTrack() {
        return withAlpha(borderStrong, 0.92f);
    }

    public int scrollbarThumb() {
        return withAlpha(accent, 0.88f);
    }

    public int scrollbarThumbHover() {
        return accentHover;
    }

    public int scrollbarThumbActive() {
        return accent;
    }
}
