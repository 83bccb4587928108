/*
 * Draws the inventory monitor screen's text and graphics through static helpers that take all
 * their data from an InventoryMonitorController: its snapshot, sorted rows, selection, scroll
 * offset and block entity. Each of the four public paint methods fills one panel region whose x,
 * y, width and height come from the caller. paintDetailsAndMap hands a sub-region to the node map,
 * and paintHistoryAndHeatmap hands sub-regions to the series chart and the heatmap. Shared
 * formatters turn counts, per-minute rates and tick ages into short strings, and switches on role
 * or group pick the colors. No state is kept between calls.
 */
package com.melvatra.createfactorymetrics.client.ui.monitor;

import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity;
import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity.MonitorSnapshot;
import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity.NodeView;
import com.melvatra.createfactorymetrics.data.NodeRole;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;

public final class InventoryMonitorPainter {
    /**
     * Vertical pitch of one table row in pixels, used by paintTable to place rows and by
     * visibleRows to count how many fit, so scrolling and drawing agree.
     */
    public static final int ROW_HEIGHT = 12;
    /**
     * Headers are drawn this far above y, so the y passed to paintTable is the top of the first
     * data row, not of the header.
     */
    public static final int HEADER_HEIGHT = 14;

    private InventoryMonitorPainter() {}

    /**
     * Draws three fixed text lines 11-12 px apart below the title row. The right-hand label sits
     * 150 px in from the right edge (x + width).
     */
    public static void paintSummary(Font font, GuiGraphics g, InventoryMonitorController ctrl, int x, int y, int width) {
        MonitorSnapshot snap = ctrl.snapshot();
        InventoryMonitorBlockEntity be = ctrl.blockEntity();
        g.drawString(font, ctrl.panelTitle(), x, y, 0xFFD969, false);
        g.drawString(font, "Monitor @ " + shortPos(ctrl.monitorPos()), x + 180, y, 0xAEB8C2, false);
        g.drawString(font, "Sort: " + ctrl.sortMode().label() + " | live", x + width - 150, y, 0x7FDBFF, false);

        // In carries a literal plus sign and Net gets its sign from fmtSigned, while Out is shown
        // exactly as fmtRate gives it, so a negative value keeps its minus.
        g.drawString(font, "Tracked " + snap.nodes().size() + " | Items " + fmtCount(snap.totalItems()) + " | In +" + fmtRate(snap.totalPositive()) + " | Out " + fmtRate(snap.totalOut()) + " | Net " + fmtSigned(snap.netRate()), x, y + 12, 0x8FE7FF, false);
        // The block entity's lifetime totals are doubles rounded to the nearest long; with no
        // block entity both read 0.
        g.drawString(font, "Lifetime moved | In " + fmtCount(be == null ? 0L : Math.round(be.getCumulativeIn())) + " | Out " + fmtCount(be == null ? 0L : Math.round(be.getCumulativeOut())) + " | Src " + snap.sourceCount() + " Sink " + snap.sinkCount() + " Pass " + snap.passThroughCount() + " Buffer " + snap.bufferCount(), x, y + 23, 0xD9D9D9, false);
        // With no bottleneck in the snapshot a dash is shown instead of a name and rate.
        g.drawString(font, "Create groups: " + summarizeGroups(snap.groupCounts()) + " | Bottleneck " + (snap.bottleneck() == null ? "-" : trim(snap.bottleneck().name(), 16) + " @ " + fmtRate(snap.bottleneck().effectiveThroughputAbs())), x, y + 34, 0xC2D2E2, false);
    }

    public static void paintTable(Font font, GuiGraphics g, InventoryMonitorController ctrl, int x, int y, int width, int height) {
        List<NodeView> rows = ctrl.rows();
        int headerY = y - HEADER_HEIGHT;
        g.drawString(font, "Role", x, headerY, 0xE0E0E0, false);
        g.drawString(font, "Group", x + 42, headerY, 0xE0E0E0, false);
        g.drawString(font, "Name", x + 90, headerY, 0xE0E0E0, false);
        g.drawString(font, "Items", x + 250, headerY, 0xE0E0E0, false);
        g.drawString(font, "Rate", x + 312, headerY, 0xE0E0E0, false);
        g.drawString(font, "Flow", x + 384, headerY, 0xE0E0E0, false);
        g.drawString(font, "Age", x + 475, headerY, 0xE0E0E0, false);
        // One-pixel divider under the header text, spanning the same x range as the row
        // backgrounds below.
        g.fill(x - 2, headerY + 10, x + width - 6, headerY + 11, 0xFF364152);

        // visibleRows never returns fewer than 10, so on a short body the rows can run below
        // height; the loop also stops early at the end of the list.
        int visible = visibleRows(height);
        for (int i = 0; i < visible; i++) {
            // The scroll offset indexes the full row list, e.g. offset 5 puts rows[5] on the first
            // line.
            int idx = ctrl.scrollOffset() + i;
            if (idx >= rows.size()) {
                break;
            }
            NodeView row = rows.get(idx);
            int rowY = y + i * ROW_HEIGHT;
            // Selection is matched on the absolute list index, but the stripe parity uses the
            // on-screen index i, so stripes stay put while the list scrolls.
            int bg = roleRowBackground(row.role(), idx == ctrl.selectedIndex(), i);
            g.fill(x - 2, rowY - 1, x + width - 6, rowY + 10, bg);

            g.drawString(font, trim(row.role().displayName(), 8), x, rowY, roleColor(row.role()), false);
            g.drawString(font, trim(row.group(), 8), x + 42, rowY, groupColor(row.group()), false);
            g.drawString(font, trim(row.name(), 21), x + 90, rowY, 0xFFFFFF, false);
            g.drawString(font, fmtCount(row.count()), x + 250, rowY, 0xFFD37F, false);
            // Zero and positive rates are green, negative ones red.
            g.drawString(font, fmtSigned(row.ratePerMinute()), x + 312, rowY, row.ratePerMinute() >= 0 ? 0x80FF80 : 0xFF8080, false);
            g.drawString(font, fmtRate(row.effectiveThroughputAbs()), x + 384, rowY, 0xFFFF80, false);
            g.drawString(font, fmtAge(row.lastActiveAgeTicks()), x + 475, rowY, 0xB0B0B0, false);
        }
    }

    public static void paintDetailsAndMap(Font font, GuiGraphics g, InventoryMonitorController ctrl, int x, int y, int width, int height) {
        MonitorSnapshot snap = ctrl.snapshot();
        List<NodeView> rows = ctrl.rows();
        // The map section starts at least 112 px below y, clear of the eight detail lines (which end
        // 106 px below y), or near the vertical middle of the panel if that is lower.
        int splitY = y + Math.max(112, height / 2 - 10);
        g.drawString(font, "Selected node", x, y, 0xE0E0E0, false);
        g.fill(x, y + 10, x + width, y + 11, 0xFF364152);

        // No rows means only the header and "No data"; rows without a selection draw the header
        // and nothing else, which also keeps paintNodeMap from getting a null node.
        if (rows.isEmpty()) {
            g.drawString(font, "No data", x, y + 20, 0x909090, false);
            return;
        }

        NodeView node = ctrl.selectedRow();
        if (node == null) {
            return;
        }

        int line = y + 20;
        drawKv(font, g, x, line, "Name", node.name());
        line += 11;
        drawKv(font, g, x, line, "Block", trim(node.blockId(), 32));
        line += 11;
        drawKv(font, g, x, line, "Role", node.role().displayName() + " | " + node.group());
        line += 11;
        drawKv(font, g, x, line, "Pos", shortPos(node.pos()));
        line += 11;
        drawKv(font, g, x, line, "Items", fmtCount(node.count()) + " | Neighbors " + node.neighborCount());
        line += 11;
        drawKv(font, g, x, line, "Storage d", fmtSigned(node.ratePerMinute()));
        line += 11;
        drawKv(font, g, x, line, "Flow est", fmtRate(node.effectiveThroughputAbs()));
        line += 11;
        drawKv(font, g, x, line, "Last active", fmtAge(node.lastActiveAgeTicks()));

        g.drawString(font, "System map", x, splitY, 0xE0E0E0, false);
        g.fill(x, splitY + 10, x + width, splitY + 11, 0xFF364152);
        // The map gets the height left below splitY minus 18 px for its title, e.g. y=0 and height
        // 300 give splitY 140, so the map starts at 158 and is 142 tall.
        paintNodeMap(font, g, ctrl, snap, x, splitY + 18, width, height - (splitY - y) - 18, node);
    }

    public static void paintHistoryAndHeatmap(Font font, GuiGraphics g, InventoryMonitorController ctrl, int x, int y, int width, int height) {
        InventoryMonitorBlockEntity be = ctrl.blockEntity();
        List<NodeView> rows = ctrl.rows();
        g.drawString(font, "History / heatmap", x, y, 0xE0E0E0, false);
        g.fill(x, y + 10, x + width, y + 11, 0xFF364152);
        if (be == null) {
            g.drawString(font, "No monitor data", x, y + 20, 0x909090, false);
            return;
        }

        // The chart is at least 44 px tall, otherwise half the height minus 8; the heatmap gets
        // what is left after 18 px above the chart and 10 between, e.g. height 200 gives a 92 px
        // chart and an 80 px heatmap.
        int graphH = Math.max(44, height / 2 - 8);
        paintSeriesBox(font, g, x, y + 18, width, graphH, be.getTotalInHistory(), be.getTotalOutHistory(), be.getNetHistory(), be.getItemHistory());
        paintActivityHeatmap(font, g, rows, x, y + 18 + graphH + 10, width, height - graphH - 28);
    }

    public static int visibleRows(int tableBodyHeight) {
        // Rows that fit the body, but never under 10, e.g. 95 px gives 7 and so 10, while 240 px
        // gives 20.
        return Math.max(10, tableBodyHeight / ROW_HEIGHT);
    }

    /**
     * Plots a top-down x/z view with the monitor at the center: every snapshot node becomes a
     * small square in its role color, and lines run from the selected node to its neighbors; the y
     * coordinate is ignored.
     */
    private static void paintNodeMap(Font font, GuiGraphics g, InventoryMonitorController ctrl, MonitorSnapshot snap, int x, int y, int width, int height, NodeView selected) {
        int mapX = x + 4;
        int mapY = y + 4;
        int mapW = Math.max(40, width - 8);
        int mapH = Math.max(28, height - 8);
        g.fill(mapX, mapY, mapX + mapW, mapY + mapH, 0x7010161E);

        // Scale: 8 blocks span from the center to 8 px inside the map edge, e.g. mapW 200 gives
        // (100-8)/8, so dx 4 lands at centerX + 4*92/8 = centerX + 46; the multiply comes before
        // the integer divide to keep precision.
        int radius = 8;
        int centerX = mapX + mapW / 2;
        int centerY = mapY + mapH / 2;
        g.fill(centerX - 2, centerY - 2, centerX + 3, centerY + 3, 0xFF7FDBFF);

        BlockPos monitorPos = ctrl.monitorPos();
        for (NodeView row : snap.nodes()) {
            int dx = row.pos().getX() - monitorPos.getX();
            int dz = row.pos().getZ() - monitorPos.getZ();
            int px = centerX + dx * (mapW / 2 - 8) / radius;
            int py = centerY + dz * (mapH / 2 - 8) / radius;
            int color = 0xFF000000 | roleColor(row.role());
            // The selected node is drawn white at 7x7 px, the others at 5x5 px, both centered on
            // px, py.
            int size = row.equals(selected) ? 3 : 2;
            g.fill(px - size, py - size, px + size + 1, py + size + 1, row.equals(selected) ? 0xFFFFFFFF : color);
        }

        // The selected node's start point is the same on every pass; each neighbor position is
        // projected with the same scale as the nodes.
        for (BlockPos neighbor : selected.neighborPositions()) {
            int ax = centerX + (selected.pos().getX() - monitorPos.getX()) * (mapW / 2 - 8) / radius;
            int ay = centerY + (selected.pos().getZ() - monitorPos.getZ()) * (mapH / 2 - 8) / radius;
            int bx = centerX + (neighbor.getX() - monitorPos.getX()) * (mapW / 2 - 8) / radius;
            int by = centerY + (neighbor.getZ() - monitorPos.getZ()) * (mapH / 2 - 8) / radius;
            drawLine(g, ax, ay, bx, by, 0x60FFE082);
        }

        g.drawString(font, "top-down x/z | center = monitor", mapX + 4, mapY + 4, 0x9AA7B5, false);
    }

    /**
     * Draws one column per history sample, with item counts as faint bars from the bottom and in,
     * out and net rates as bars around a middle zero line; all four arrays are read with the same
     * index, up to the length of inHistory.
     */
    private static void paintSeriesBox(Font font, GuiGraphics g, int x, int y, int width, int height, double[] inHistory, double[] outHistory, double[] netHistory, long[] itemHistory) {
        g.fill(x, y, x + width, y + height, 0x5010181E);
        g.drawString(font, "recent throughput (green=in, red=out, cyan=net) + item count bars", x + 4, y + 4, 0xAEB8C2, false);
        if (inHistory.length == 0) {
            g.drawString(font, "warming up", x + 4, y + 18, 0x808080, false);
            return;
        }

        int chartX = x + 4;
        int chartY = y + 16;
        int chartW = width - 8;
        int chartH = height - 20;
        // Both maxima start at 1, so an all-zero history divides by 1 rather than 0, and values
        // below 1 stay short instead of filling the chart.
        long maxItems = 1;
        double maxRate = 1.0d;
        for (int i = 0; i < inHistory.length; i++) {
            maxItems = Math.max(maxItems, itemHistory[i]);
            maxRate = Math.max(maxRate, Math.max(Math.abs(inHistory[i]), Math.max(Math.abs(outHistory[i]), Math.abs(netHistory[i]))));
        }

        // In bars grow up from this line and out bars grow down; the half-width net bar goes up or
        // down according to its sign.
        int zeroY = chartY + chartH / 2;
        g.fill(chartX, zeroY, chartX + chartW, zeroY + 1, 0x60364152);

        int columns = Math.max(1, inHistory.length);
        for (int i = 0; i < columns; i++) {
            // Columns split chartW by integer shares, e.g. chartW 100 over 30 samples puts column
            // 0 at 0 and column 1 at 3, giving 2 px bars with a 1 px gap.
            int colX = chartX + i * chartW / columns;
            int nextX = chartX + ((i + 1) * chartW / columns);
            int barW = Math.max(1, nextX - colX - 1);

            // Item bars are scaled to chartH - 4 against the largest item count seen.
            int itemH = (int) Math.round((double) itemHistory[i] / maxItems * (chartH - 4));
            g.fill(colX, chartY + chartH - itemH, colX + barW, chartY + chartH, 0x223A4A5E);

            // Rate bars use at most half the chart minus 2 px, so up and down bars never cross
            // each other.
            int inH = (int) Math.round(Math.abs(inHistory[i]) / maxRate * (chartH / 2 - 2));
            int outH = (int) Math.round(Math.abs(outHistory[i]) / maxRate * (chartH / 2 - 2));
            int netH = (int) Math.round(Math.abs(netHistory[i]) / maxRate * (chartH / 2 - 2));

            g.fill(colX, zeroY - inH, colX + barW, zeroY, 0x7048C774);
            g.fill(colX, zeroY, colX + barW, zeroY + outH, 0x70D46A6A);
            if (netHistory[i] >= 0.0d) {
                g.fill(colX, zeroY - netH, colX + Math.max(1, barW / 2), zeroY, 0x907FDBFF);
            } else {
                g.fill(colX, zeroY, colX + Math.max(1, barW / 2), zeroY + netH, 0x907FDBFF);
            }
        }
    }

    private static void paintActivityHeatmap(Font font, GuiGraphics g, List<NodeView> rows, int x, int y, int width, int height) {
        g.drawString(font, "hot nodes by throughput", x, y, 0xAEB8C2, false);
        int top = y + 12;
        // One line per 12 px after the label, clamped to 1..8, e.g. height 60 gives 4 rows.
        int maxRows = Math.max(1, Math.min(8, (height - 12) / 12));
        // Takes the rows with the highest throughput, highest first: at most 8, and no more than
        // fit the height.
        List<NodeView> topRows = rows.stream().sorted(Comparator.comparingDouble(NodeView::effectiveThroughputAbs).reversed()).limit(maxRows).toList();
        if (topRows.isEmpty()) {
            g.drawString(font, "No active nodes", x, top, 0x808080, false);
            return;
        }

        // Floored at 1 so rows with throughputs below 1 stay faint instead of scaling to full
        // strength.
        double maxFlow = 1.0d;
        for (NodeView row : topRows) {
            maxFlow = Math.max(maxFlow, row.effectiveThroughputAbs());
        }

        // Names take a third of the width, capped at 116 px; the 12 cells fill the rest.
        int labelW = Math.min(116, width / 3);
        int heatX = x + labelW;
        int heatW = Math.max(60, width - labelW - 4);
        int cols = 12;
        int cellW = Math.max(4, heatW / cols);
        for (int r = 0; r < topRows.size(); r++) {
            NodeView row = topRows.get(r);
            int rowY = top + r * 12;
            g.drawString(font, trim(row.name(), 16), x, rowY, roleColor(row.role()), false);
            // Cells do not read history: each row ramps its alpha from left to right using its own
            // current throughput relative to the hottest row.
            double base = row.effectiveThroughputAbs() / maxFlow;
            for (int c = 0; c < cols; c++) {
                double factor = (double) (c + 1) / cols;
                // E.g. base 1 gives 0x14 + round(0xB4/12) = 0x23 in the first cell and 0x14 + 0xB4
                // = 0xC8 in the last; zero flow stays at the 0x14 floor.
                int alpha = 0x14 + (int) Math.round(0xB4 * base * factor);
                alpha = Math.max(0x14, Math.min(0xDC, alpha));
                int color = heatColor(row.role(), alpha);
                int cellX = heatX + c * cellW;
                g.fill(cellX, rowY, cellX + cellW - 1, rowY + 9, color);
            }
        }

        g.drawString(font, "left=cooler estimate  right=hotter / current", heatX, top + topRows.size() * 12 + 2, 0x7F8A97, false);
    }

    /**
     * Keys are drawn with a colon and values start at a fixed 74 px column; only callers shorten
     * values.
     */
    private static void drawKv(Font font, GuiGraphics g, int x, int y, String key, String value) {
        g.drawString(font, key + ":", x, y, 0x9ED0FF, false);
        g.drawString(font, value, x + 74, y, 0xFFFFFF, false);
    }

    /**
     * Integer Bresenham line plotting one pixel per fill, including both end points; it ends on
     * reaching exactly x2, y2.
     */
    private static void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        // err tracks the gap between the ideal line and the plotted pixel; each step moves in x,
        // in y or in both, depending on twice its value.
        int err = dx - dy;
        int x = x1;
        int y = y1;
        while (true) {
            g.fill(x, y, x + 1, y + 1, color);
            if (x == x2 && y == y2) {
                break;
            }
            int e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     * Joins up to four "group count" pairs in the map's iteration order, e.g. "create 3 | storage
     * 2"; an empty map gives "none".
     */
    private static String summarizeGroups(Map<String, Integer> counts) {
        if (counts.isEmpty()) {
            return "none";
        }
        StringBuilder out = new StringBuilder();
        int shown = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // The post-increment makes the separator go before every entry but the first and makes
            // shown count the entries added so far.
            if (shown++ > 0) {
                out.append(" | ");
            }
            out.append(entry.getKey()).append(' ').append(entry.getValue());
            if (shown >= 4) {
                break;
            }
        }
        return out.toString();
    }

    /**
     * Two decimals from one thousand up, e.g. 1234 gives "1.23k" and 2500000 gives "2.50M";
     * smaller and negative values print as plain integers.
     */
    private static String fmtCount(long value) {
        if (value >= 1_000_000_000L) {
            return String.format(Locale.ROOT, "%.2fB", value / 1_000_000_000D);
        }
        if (value >= 1_000_000L) {
            return String.format(Locale.ROOT, "%.2fM", value / 1_000_000D);
        }
        if (value >= 1_000L) {
            return String.format(Locale.ROOT, "%.2fk", value / 1_000D);
        }
        return Long.toString(value);
    }

    /**
     * Thresholds test the absolute value, so negative rates keep their sign, e.g. -2500 gives
     * "-2.50k/m"; under a thousand one decimal is used, e.g. "12.5/m".
     */
    private static String fmtRate(double value) {
        double abs = Math.abs(value);
        if (abs >= 1_000_000_000D) {
            return String.format(Locale.ROOT, "%.2fB/m", value / 1_000_000_000D);
        }
        if (abs >= 1_000_000D) {
            return String.format(Locale.ROOT, "%.2fM/m", value / 1_000_000D);
        }
        if (abs >= 1_000D) {
            return String.format(Locale.ROOT, "%.2fk/m", value / 1_000D);
        }
        return String.format(Locale.ROOT, "%.1f/m", value);
    }

    private static String fmtSigned(double value) {
        // A plus is added only above zero, so zero prints "0.0/m" and negatives keep fmtRate's
        // minus.
        return (value > 0 ? "+" : "") + fmtRate(value);
    }

    private static String fmtAge(long ageTicks) {
        // Long.MAX_VALUE marks a node never seen active.
        if (ageTicks == Long.MAX_VALUE) {
            return "never";
        }
        // 20 ticks per second; from a minute up the age is shown in minutes, e.g. 2400 ticks gives
        // 120 s, shown as "2.0m".
        double s = ageTicks / 20.0D;
        if (s >= 60.0D) {
            return String.format(Locale.ROOT, "%.1fm", s / 60.0D);
        }
        return String.format(Locale.ROOT, "%.1fs", s);
    }

    private static String shortPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    /**
     * Longer strings keep max - 1 characters and then get "...", so the result is two characters
     * over max, e.g. 30 characters at max 21 give 20 plus the dots.
     */
    private static String trim(String value, int max) {
        if (value.length() <= max) {
            return value;
        }
        return value.substring(0, Math.max(0, max - 1)) + "...";
    }

    /**
     * Returns RGB with no alpha; paintNodeMap ORs in 0xFF000000 before filling with it.
     */
    private static int roleColor(NodeRole role) {
        return switch (role) {
            case SOURCE -> 0xFF7070;
            case SINK -> 0x80FF80;
            case PASS_THROUGH -> 0xFFF080;
            case BUFFER -> 0xFFC870;
            case IDLE -> 0xA0A0A0;
        };
    }

    private static int groupColor(String group) {
        return switch (group) {
            case "create" -> 0xFFD54A;
            case "transport" -> 0x7FDBFF;
            case "storage" -> 0xC792EA;
            case "processing" -> 0x80FF80;
            case "robotics" -> 0xFF9F6B;
            case "io" -> 0xFFC870;
            default -> 0xC0C0C0;
        };
    }

    /**
     * Puts alpha into bits 24 to 31 over a role tint; paintActivityHeatmap keeps alpha within
     * 0x14..0xDC, so the shift cannot spill past 32 bits.
     */
    private static int heatColor(NodeRole role, int alpha) {
        int rgb = switch (role) {
            case SOURCE -> 0xE57373;
            case SINK -> 0x66BB6A;
            case PASS_THROUGH -> 0xFFD54F;
            case BUFFER -> 0xFFB74D;
            case IDLE -> 0x90A4AE;
        };
        return (alpha << 24) | rgb;
    }

    /**
     * The selection color overrides the role; otherwise each role alternates two translucent tints
     * on even and odd screen rows.
     */
    private static int roleRowBackground(NodeRole role, boolean selected, int rowIndex) {
        if (selected) {
            return 0x507090B0;
        }
        return switch (role) {
            case SOURCE -> rowIndex % 2 == 0 ? 0x221E1010 : 0x2A261212;
            case SINK -> rowIndex % 2 == 0 ? 0x22101E10 : 0x2A122612;
            case PASS_THROUGH -> rowIndex % 2 == 0 ? 0x22201810 : 0x2A282012;
            case BUFFER -> rowIndex % 2 == 0 ? 0x221A1610 : 0x2A221A12;
            case IDLE -> rowIndex % 2 == 0 ? 0x20181818 : 0x20303030;
        };
    }
}
