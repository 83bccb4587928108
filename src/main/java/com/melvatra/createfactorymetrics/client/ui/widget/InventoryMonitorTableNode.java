/*
 * Shows the monitor's item rows as a scrolling table whose scroll offset, selected row and row
 * list all live in the shared controller. tick keeps the selection within the rows that can be
 * seen, scrolling moves the offset one row per wheel step, and clicking selects the row under the
 * cursor. Painting is left to the monitor painter. tick and scrolling count visible rows from the
 * height minus the header and a 12px footer. Clicking and rendering use the header plus a 6px top
 * gap and a 6px bottom gap.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorController;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorPainter;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Scrollable item table with row selection.
 */
public final class InventoryMonitorTableNode extends GuiComponent {

    private final InventoryMonitorController controller;

    public InventoryMonitorTableNode(String id, InventoryMonitorController controller) {
        super(id);
        this.controller = controller;
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // With no limits given, the table asks for 540 by 200.
        int w = maxWidth > 0 ? maxWidth : 540;
        int h = maxHeight > 0 ? maxHeight : 200;
        return Size.of(w, h);
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }

    @Override
    public void tick(GuiContext ctx) {
        Bounds b = bounds();
        int headerH = InventoryMonitorPainter.HEADER_HEIGHT;
        int footerH = 12;
        // The body is at least 1px high, so visibleRows never gets zero or a negative height from
        // a very small bounds.
        int bodyH = Math.max(1, b.height() - headerH - footerH);
        // Runs every tick, so the selection follows changes in row count and in table height.
        controller.clampSelection(InventoryMonitorPainter.visibleRows(bodyH));
    }

    @Override
    public boolean onMouseScrolled(GuiContext ctx, double mouseX, double mouseY, double delta) {
        Bounds b = bounds();
        int headerH = InventoryMonitorPainter.HEADER_HEIGHT;
        int footerH = 12;
        int bodyH = Math.max(1, b.height() - headerH - footerH);
        int visible = InventoryMonitorPainter.visibleRows(bodyH);
        // The largest offset that still fills the view, never below 0: with 30 rows and 10 visible
        // the offset ranges from 0 to 20, and with fewer rows than fit it stays 0.
        int max = Math.max(0, controller.rows().size() - visible);
        // Only the sign of delta counts, so each wheel event moves one row whatever its size.
        int dir = (int) Math.signum(delta);
        if (dir != 0) {
            // A positive delta lowers the offset, moving toward the top of the list: offset 5 with
            // delta 1.0 becomes 4. The result is clamped to the range 0 to max.
            controller.setScrollOffset(Math.max(0, Math.min(max, controller.scrollOffset() - dir)));
            return true;
        }
        // A zero delta is not consumed.
        return false;
    }

    @Override
    public boolean onMouseClicked(GuiContext ctx, double mouseX, double mouseY, int button) {
        Bounds b = bounds();
        double lx = mouseX - b.x();
        double ly = mouseY - b.y();
        int tableY = InventoryMonitorPainter.HEADER_HEIGHT + 6;
        int tableH = Math.max(1, b.height() - tableY - 6);
        int visible = InventoryMonitorPainter.visibleRows(tableH);
        // Only clicks inside the rows drawn below the header count; clicks on the header or below
        // the last visible row fall through.
        if (ly >= tableY && ly < tableY + visible * InventoryMonitorPainter.ROW_HEIGHT) {
            // The row within the view plus the scroll offset gives the list index: a click in the
            // third visible row with offset 4 selects index 6.
            int clicked = (int) ((ly - tableY) / InventoryMonitorPainter.ROW_HEIGHT) + controller.scrollOffset();
            // When there are fewer rows than visible slots, clicks on empty slots select nothing.
            if (clicked >= 0 && clicked < controller.rows().size()) {
                controller.setSelectedIndex(clicked);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        int tableY = InventoryMonitorPainter.HEADER_HEIGHT + 6;
        int tableH = Math.max(1, b.height() - tableY - 6);
        // The table is drawn 6px in from each side, which is why 12 is taken off the width.
        InventoryMonitorPainter.paintTable(ctx.font(), graphics, controller,
                b.x() + 6, b.y() + tableY, b.width() - 12, tableH);
    }
}
