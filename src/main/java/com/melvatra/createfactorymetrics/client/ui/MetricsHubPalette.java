/*
 * Shared ARGB color constants for the metrics hub UI. The backdrop, grid, header and browser
 * values carry their own alpha in the top byte: 0x80 for translucent fills, 0xFF for opaque
 * borders and 0x0C for the faint grid.
 */
package com.melvatra.createfactorymetrics.client.ui;

/**
 * Shared dark UI colors.
 */
public final class MetricsHubPalette {
    public static final int BACKDROP = 0x8005070A;
    public static final int GRID_LINE = 0x0C0F1A26;

    public static final int HEADER_FILL = 0x800A0E13;
    public static final int HEADER_BORDER = 0xFF2B3645;

    public static final int BROWSER_FILL = 0x800C1117;
    public static final int BROWSER_BORDER = 0xFF283342;

    /**
     * From here on the top byte is 0x00, so these constants hold only the RGB part of each text or
     * accent color.
     */
    public static final int TITLE = 0x00F4B942;
    public static final int SORT_LABEL = 0x0063D0FF;

    public static final int SU_GEN = 0x007AE38A;
    public static final int SU_USE = 0x00FF7B7B;
    public static final int RATE_POS = 0x008CEB9A;
    public static final int RATE_NEG = 0x00FF9898;
    public static final int ITEM = 0x00D6A6FF;
    public static final int FLUID = 0x008FDDF2;

    public static final int STRESS_USE = 0x008EC5FF;
    public static final int STRESS_CAPACITY = 0x00A6D8B5;
    public static final int PROCESS = 0x00F2BE8C;
    public static final int WARNING = 0x00F08A8A;
    public static final int NEUTRAL = 0x009AA8B6;

    private MetricsHubPalette() {
    }
}
