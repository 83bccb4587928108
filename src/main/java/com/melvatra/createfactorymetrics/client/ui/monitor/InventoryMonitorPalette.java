/*
 * ARGB colors for the monitor screen's backdrop, grid lines, and the fills and borders of its
 * summary and panel sections.
 */
package com.melvatra.createfactorymetrics.client.ui.monitor;

public final class InventoryMonitorPalette {
    public static final int BACKDROP = 0xE0090B0E;
    public static final int GRID_LINE = 0x12000000;
    public static final int SUMMARY_FILL = 0xD514181D;
    public static final int SUMMARY_BORDER = 0xFF415062;
    public static final int PANEL_FILL = 0xD5101418;
    public static final int PANEL_BORDER = 0xFF465564;

    private InventoryMonitorPalette() {}
}
