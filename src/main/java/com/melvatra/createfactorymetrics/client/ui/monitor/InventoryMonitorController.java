/*
 * Holds the view state of the inventory monitor screen for one block position: the selected row,
 * the scroll offset and the sort order. The data itself is read fresh from the block entity at
 * that position on every query. Each call to rows() rebuilds a sorted copy of the current
 * snapshot's nodes, so the stored indices are positions in that sorted list and can fall out of
 * range as nodes come and go; clampSelection pulls them back into range. When the level or the
 * block entity is missing, an empty snapshot stands in and yields no rows.
 */
package com.melvatra.createfactorymetrics.client.ui.monitor;

import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity;
import com.melvatra.createfactorymetrics.client.UsageHintOverlay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class InventoryMonitorController {
    private final BlockPos monitorPos;
    private final Component panelTitle;
    private int selectedIndex = 0;
    private int scrollOffset = 0;
    private SortMode sortMode = SortMode.THROUGHPUT;

    public InventoryMonitorController(BlockPos monitorPos) {
        this.monitorPos = monitorPos;
        this.panelTitle = Component.translatable("screen.create_factory_metrics.inventory_monitor");
        // Runs once for each controller constructed.
        UsageHintOverlay.notifyThroughputMonitorOpened();
    }

    public BlockPos monitorPos() {
        return monitorPos;
    }

    public Component panelTitle() {
        return panelTitle;
    }

    public int selectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Stored unclamped, since rows() can change at any time; selectedRow clamps on use, and
        // clampSelection corrects the stored value.
        this.selectedIndex = index;
    }

    public int scrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public SortMode sortMode() {
        return sortMode;
    }

    public void cycleSort() {
        sortMode = sortMode.next();
        // Only the range of the indices is corrected, not the row they pointed at in the old
        // order; the visible row count comes from InventoryMonitorPainter.visibleRows(200).
        clampSelection(InventoryMonitorPainter.visibleRows(200));
    }

    public void clampSelection(int visibleRows) {
        List<InventoryMonitorBlockEntity.NodeView> rows = rows();
        if (rows.isEmpty()) {
            selectedIndex = 0;
            scrollOffset = 0;
            return;
        }
        // Example: with 10 rows and 4 visible, a selection of 12 becomes 9 and a scroll of 9
        // becomes 6, the last offset that still fills the view; with fewer rows than visible,
        // scroll is forced to 0.
        selectedIndex = Math.max(0, Math.min(rows.size() - 1, selectedIndex));
        scrollOffset = Math.max(0, Math.min(Math.max(0, rows.size() - visibleRows), scrollOffset));
    }

    public InventoryMonitorBlockEntity blockEntity() {
        var mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        // Null when no level is loaded or when the position holds something other than an
        // inventory monitor.
        return mc.level.getBlockEntity(monitorPos) instanceof InventoryMonitorBlockEntity be ? be : null;
    }

    public InventoryMonitorBlockEntity.MonitorSnapshot snapshot() {
        InventoryMonitorBlockEntity be = blockEntity();
        // Nothing is cached here; every call asks the block entity again.
        return be == null ? emptySnapshot() : be.buildSnapshot();
    }

    public List<InventoryMonitorBlockEntity.NodeView> rows() {
        // Copies before sorting so the snapshot's list is left unchanged; List.sort is stable, so
        // tied nodes keep their snapshot order.
        List<InventoryMonitorBlockEntity.NodeView> rows = new ArrayList<>(snapshot().nodes());
        rows.sort(sortMode.comparator);
        return rows;
    }

    public InventoryMonitorBlockEntity.NodeView selectedRow() {
        List<InventoryMonitorBlockEntity.NodeView> rows = rows();
        if (rows.isEmpty()) {
            return null;
        }
        // Clamps without writing back, so an out-of-range selectedIndex still yields the last row.
        return rows.get(Math.max(0, Math.min(selectedIndex, rows.size() - 1)));
    }

    private static InventoryMonitorBlockEntity.MonitorSnapshot emptySnapshot() {
        // All counters and rates are zero and the last component is null; the empty node list
        // makes rows() return an empty list.
        return new InventoryMonitorBlockEntity.MonitorSnapshot(List.of(), 0L, 0D, 0D, 0D, 0L, 0L, 0L, 0L, 0L, 0L, null);
    }

    public enum SortMode {
        /**
         * Sorts by absolute effective throughput, largest first; ROLE and GROUP use the same order
         * as a tie-breaker after role ordinal or group order.
         */
        THROUGHPUT("throughput", Comparator.comparingDouble(InventoryMonitorBlockEntity.NodeView::effectiveThroughputAbs).reversed()),
        ROLE("role", Comparator.<InventoryMonitorBlockEntity.NodeView, Integer>comparing(n -> n.role().ordinal()).thenComparing(Comparator.comparingDouble(InventoryMonitorBlockEntity.NodeView::effectiveThroughputAbs).reversed())),
        GROUP("group", Comparator.comparing(InventoryMonitorBlockEntity.NodeView::group).thenComparing(Comparator.comparingDouble(InventoryMonitorBlockEntity.NodeView::effectiveThroughputAbs).reversed())),
        /**
         * ITEMS sorts by count, largest first, while AGE sorts ascending, so the smallest
         * lastActiveAgeTicks comes first.
         */
        ITEMS("items", Comparator.comparingLong(InventoryMonitorBlockEntity.NodeView::count).reversed()),
        AGE("age", Comparator.comparingLong(InventoryMonitorBlockEntity.NodeView::lastActiveAgeTicks));

        private final String label;
        private final Comparator<InventoryMonitorBlockEntity.NodeView> comparator;

        SortMode(String label, Comparator<InventoryMonitorBlockEntity.NodeView> comparator) {
            this.label = label;
            this.comparator = comparator;
        }

        public String label() {
            return label;
        }

        private SortMode next() {
            SortMode[] values = values();
            // Wraps around, so AGE is followed by THROUGHPUT.
            return values[(ordinal() + 1) % values.length];
        }
    }
}
