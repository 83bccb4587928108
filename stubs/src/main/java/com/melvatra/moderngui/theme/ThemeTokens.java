// Stand-in for the maker's ModernGui library's ThemeTokens: the colours and radius of a screen theme.
package com.melvatra.moderngui.theme;

/** Colours are ARGB. A scrim of 0 means no dimming behind the panel. */
public record ThemeTokens(
        String id,
        int background,
        int surface,
        int surfaceRaised,
        int border,
        int textPrimary,
        int textSecondary,
        int accent,
        int accentHover,
        int success,
        int warning,
        int error,
        int scrim,
        int cornerRadius,
        boolean dark) {
}
