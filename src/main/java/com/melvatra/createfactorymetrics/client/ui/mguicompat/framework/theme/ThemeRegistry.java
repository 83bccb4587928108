/*
 * Defines the token sets of the four themes and looks them up by id. Each theme passes its base
 * colors, grid line color, two corner radii and a chart palette through tokens. That helper
 * derives the backdrop, hover and active colors from the theme's own background and accent. byId
 * accepts the same alias ids as ThemePresets.normalizeId.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

public final class ThemeRegistry {

    /**
     * Seven-color chart palette used by MINIMAL_FLAT and DENSE_ADMIN; both themes receive this
     * same array instance.
     */
    private static final int[] DEFAULT_CHART = new int[]{
            0xFF5B8CFF, 0xFF7FE0FF, 0xFFFFB86B, 0xFF4CD964, 0xFFFF5B6A, 0xFFB388FF, 0xFF78D9C0
    };

    /**
     * Values follow the order of the tokens parameters: id, background through info, grid line,
     * small and medium radius, then the palette.
     */
    public static final ThemeTokens MINIMAL_FLAT = tokens(
            "minimal_flat",
            0xF00E0F12, 0xF016171C, 0xF01E2026, 0xFF2E3238, 0x442E3238,
            0xFFF4F5F7, 0xFF9A9EA6, 0xFF606468, 0xFF4A90E2, 0xFF6AA8F0,
            0xFF3D9A5C, 0xFFE8A838, 0xFFD84A4A, 0xFF5A9FD0, 0x18000000, 0, 6, DEFAULT_CHART);

    public static final ThemeTokens DENSE_ADMIN = tokens(
            "dense_admin",
            0xF0040508, 0xF00A0B0F, 0xF0121418, 0xFF252830, 0xFF383C44,
            0xFFF0F2F5, 0xFF9CA3AD, 0xFF5C6168, 0xFF6A9FD8, 0xFF8AB8F0,
            0xFF3D8A52, 0xFFE0A020, 0xFFD04048, 0xFF5A9FD0, 0x1A181820, 2, 4, DEFAULT_CHART);

    /**
     * INDUSTRIAL gives its background and surface alphas of 0xD0 and 0xE8 and has its own
     * six-color palette.
     */
    public static final ThemeTokens INDUSTRIAL = tokens(
            "industrial",
            0xD0121418, 0xE81A1E24, 0xF0242830, 0xFF3A4048, 0x55283038,
            0xFFD8DCE4, 0xFF8A9098, 0xFF505860, 0xFFE8A030, 0xFFFFB84A,
            0xFF5A9A68, 0xFFE8A030, 0xFFC04848, 0xFF6A9AB8, 0x33283038, 2, 6, new int[]{
                    0xFFE8A030, 0xFF6A9AB8, 0xFF8A9098, 0xFF5A9A68, 0xFFC04848, 0xFFB0B8C0
            });

    public static final ThemeTokens HIGH_CONTRAST = tokens(
            "high_contrast",
            0xFF000000, 0xFF0A0A0A, 0xFF141414, 0xFFFFFFFF, 0xFF888888,
            0xFFFFFFFF, 0xFFCCCCCC, 0xFF666666, 0xFF00E5FF, 0xFF66F0FF,
            0xFF44FF66, 0xFFFFCC00, 0xFFFF4444, 0xFF00E5FF, 0x44FFFFFF, 1, 4, new int[]{
                    0xFF00E5FF, 0xFFFFCC00, 0xFF44FF66, 0xFFFF4444, 0xFFFFFFFF, 0xFF8888FF
            });

    private ThemeRegistry() {
    }

    /**
     * A string switch throws NullPointerException on null, and no lowercasing happens here, so
     * case must already match. Any other unknown id falls back to DENSE_ADMIN.
     */
    public static ThemeTokens byId(String id) {
        return switch (id) {
            case "dense_admin" -> DENSE_ADMIN;
            case "industrial", "industrial_glass" -> INDUSTRIAL;
            case "high_contrast" -> HIGH_CONTRAST;
            case "minimal_flat", "modern_dark", "modern_glass" -> MINIMAL_FLAT;
            default -> DENSE_ADMIN;
        };
    }

    /**
     * Builds a fresh array on each call, in the same order as ThemePresets.ids.
     */
    public static ThemeTokens[] all() {
        return new ThemeTokens[]{ DENSE_ADMIN, INDUSTRIAL, HIGH_CONTRAST, MINIMAL_FLAT };
    }

    /**
     * The modal backdrop is the background at 0.62 alpha, and hover and active are the accent at
     * 0.18 and 0.32 alpha. For example, accent 0xFF4A90E2 at 0.18 gives alpha (int) 45.9 = 45 =
     * 0x2D, so 0x2D4A90E2. The focus ring is one fixed color for every theme, and borderMuted
     * fills the borderStrong slot.
     */
    private static ThemeTokens tokens(
            String id,
            int background, int surface, int surfaceElevated,
            int border, int borderMuted,
            int textPrimary, int textMuted, int textDisabled,
            int accent, int accentHover,
            int success, int warning, int danger, int info,
            int gridLine, int radiusSmall, int radiusMedium, int[] chartPalette) {
        return new ThemeTokens(
                id,
                background,
                surface,
                surfaceElevated,
                border,
                borderMuted,
                textPrimary,
                textMuted,
                textDisabled,
                accent,
                accentHover,
                success,
                warning,
                danger,
                info,
                ThemeTokens.withAlpha(background, 0.62f),
                ThemeTokens.withAlpha(accent, 0.18f),
                ThemeTokens.withAlpha(accent, 0.32f),
                0xFFAAC8FF,
                gridLine,
                chartPalette,
                radiusSmall,
                radiusMedium);
    }
}
