/*
 * Id constants, display labels and id normalization for the four themes that ThemeRegistry
 * defines. IDS and LABELS are parallel arrays, so the label at an index belongs to the id at the
 * same index, and indexOf gives a position valid in both.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

import java.util.Locale;

/**
 * Ids and display labels of the four runtime themes.
 */
public final class ThemePresets {
    public static final String DENSE_ADMIN = "dense_admin";
    public static final String INDUSTRIAL = "industrial";
    public static final String HIGH_CONTRAST = "high_contrast";
    public static final String MINIMAL_FLAT = "minimal_flat";

    private static final String[] IDS = {
            DENSE_ADMIN,
            INDUSTRIAL,
            HIGH_CONTRAST,
            MINIMAL_FLAT
    };

    private static final String[] LABELS = {
            "Dense Admin",
            "Industrial",
            "High Contrast",
            "Minimal Flat"
    };

    private ThemePresets() {
    }

    /**
     * Returns copies, so callers cannot reorder the shared arrays that indexOf depends on.
     */
    public static String[] ids() {
        return IDS.clone();
    }

    public static String[] labels() {
        return LABELS.clone();
    }

    /**
     * Unknown ids are shown with underscores turned into spaces, so "my_theme" becomes "my theme";
     * null gives an empty string.
     */
    public static String displayName(String id) {
        if (id == null) return "";
        return switch (id) {
            case DENSE_ADMIN -> "Dense Admin";
            case INDUSTRIAL -> "Industrial";
            case HIGH_CONTRAST -> "High Contrast";
            case MINIMAL_FLAT -> "Minimal Flat";
            default -> id == null ? "" : id.replace('_', ' ');
        };
    }

    /**
     * Matching is exact and case-sensitive, and null or unknown ids map to 0, the DENSE_ADMIN
     * slot.
     */
    public static int indexOf(String id) {
        if (id == null) return 0;
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(id)) return i;
        }
        return 0;
    }

    /**
     * Lowercases with the root locale before matching and maps the alias ids onto the four current
     * ones, the same way ThemeRegistry.byId does. Null, empty or unrecognised input becomes
     * DENSE_ADMIN.
     */
    public static String normalizeId(String id) {
        if (id == null || id.isEmpty()) return DENSE_ADMIN;
        return switch (id.toLowerCase(Locale.ROOT)) {
            case INDUSTRIAL, "industrial_glass" -> INDUSTRIAL;
            case HIGH_CONTRAST -> HIGH_CONTRAST;
            case MINIMAL_FLAT, "modern_dark", "modern_glass" -> MINIMAL_FLAT;
            default -> DENSE_ADMIN;
        };
    }
}
