// Stand-in for the maker's ModernGui library's ThemePreset: the built-in themes (only the one the mod uses).
package com.melvatra.moderngui.theme;

public enum ThemePreset {
    SLATE(new ThemeTokens(
            "slate",
            0xFF161B22,
            0xFF1F2630,
            0xFF29313D,
            0xFF3A4452,
            0xFFE6EAF0,
            0xFF9AA5B4,
            0xFF5B8CFF,
            0xFF7FA6FF,
            0xFF4CC38A,
            0xFFE0A43C,
            0xFFE05A5A,
            0x99000000,
            4,
            true));

    private final ThemeTokens tokens;

    ThemePreset(ThemeTokens tokens) {
        this.tokens = tokens;
    }

    public ThemeTokens tokens() {
        return tokens;
    }
}
