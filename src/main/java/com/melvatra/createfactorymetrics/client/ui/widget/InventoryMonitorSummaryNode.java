/*
 * Draws the inventory monitor's summary strip, a fixed-height rounded plate. The text and figures
 * inside it are painted from the shared controller's state by the monitor painter. One area of the
 * strip cycles the controller's sort order when clicked. The hit box is worked out from the
 * current bounds, so it has to match the place where the painter draws the sort label.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorController;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorPainter;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorPalette;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Summary strip with a clickable sort control.
 */
public final class InventoryMonitorSummaryNode extends GuiComponent {

    /**
     * The strip is always this tall; its width follows the width it is given.
     */
    public static final int SUMMARY_H = 55;
    private final InventoryMonitorController controller;

    public InventoryMonitorSummaryNode(String id, InventoryMonitorController controller) {
        super(id);
        this.controller = controller;
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // If no width limit is given, the strip takes the viewport width.
        int w = maxWidth > 0 ? maxWidth : ctx.viewportWidth();
        return Size.of(w, SUMMARY_H);
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }

    @Override
    public boolean onMouseClicked(GuiContext ctx, double mouseX, double mouseY, int button) {
        Bounds b = bounds();
        // Turns the mouse position into coordinates relative to the strip's top-left corner, which
        // the hit box below uses.
        double lx = mouseX - b.x();
        double ly = mouseY - b.y();
        // The sort control is a box 144px wide that ends 12px from the right edge, on the title
        // row where the painter draws the sort label (6px down, 9px tall). Example: a width of 500
        // gives a local x range of 344 to 488.
        int sortX = b.width() - 144 - 12;
        if (lx >= sortX && lx <= sortX + 144 && ly >= 6 && ly <= 15) {
            // A hit consumes the click; the next render shows the new sort order because painting
            // reads straight from the controller.
            controller.cycleSort();
            return true;
        }
        // Clicks anywhere else return false, so other handlers can still get them.
        return false;
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        // The plate covers the full bounds with a 4px corner radius.
        RoundRects.plate(graphics, b.x(), b.y(), b.width(), b.height(), 4,
                InventoryMonitorPalette.SUMMARY_FILL, InventoryMonitorPalette.SUMMARY_BORDER);
        // Text starts 8px in from the left and 6px down and gets the width minus 16, which keeps
        // an 8px margin on both sides.
        InventoryMonitorPainter.paintSummary(ctx.font(), graphics, controller,
                b.x() + 8, b.y() + 6, b.width() - 16);
    }
}
