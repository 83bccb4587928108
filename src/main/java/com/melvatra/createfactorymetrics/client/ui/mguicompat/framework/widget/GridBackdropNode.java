/*
 * Fills its bounds with one colour, then draws 1 px grid lines every gridStep pixels: horizontal
 * lines in one colour and vertical lines in the other, both starting at the top-left edge. It
 * grows within its parent and measures to whatever space it is offered, falling back to the
 * viewport.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;

import net.minecraft.client.gui.GuiGraphics;

/** Fills its bounds with a backdrop colour and draws horizontal and vertical grid lines over it. */
public final class GridBackdropNode extends GuiComponent {

    private final int backdropArgb;
    private final int gridLineArgb;
    private final int gridLineMinorArgb;
    /**
     * The spacing between lines in pixels, at least 8 and 24 by default.
     */
    private final int gridStep;

    public GridBackdropNode(String id, int backdropArgb, int gridLineArgb, int gridLineMinorArgb) {
        this(id, backdropArgb, gridLineArgb, gridLineMinorArgb, 24);
    }

    public GridBackdropNode(String id, int backdropArgb, int gridLineArgb, int gridLineMinorArgb, int gridStep) {
        super(id);
        this.backdropArgb = backdropArgb;
        this.gridLineArgb = gridLineArgb;
        this.gridLineMinorArgb = gridLineMinorArgb;
        // Values below 8 become 8, so 4 gives 8, and a zero or negative step can never stall the
        // loops.
        this.gridStep = Math.max(8, gridStep);
        this.withConstraints(LayoutConstraints.builder().grow(1f).build());
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // A non-positive maximum falls back to the viewport size, and the result is at least 1×1.
        int w = maxWidth > 0 ? maxWidth : ctx.viewportWidth();
        int h = maxHeight > 0 ? maxHeight : ctx.viewportHeight();
        return Size.of(Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = this.bounds();
        graphics.fill(b.x(), b.y(), b.x() + b.width(), b.y() + b.height(), backdropArgb);
        // The first line sits on the top edge; for example, a height of 50 with step 24 puts lines
        // at offsets 0, 24 and 48.
        for (int y = b.y(); y < b.y() + b.height(); y += gridStep) {
            graphics.fill(b.x(), y, b.x() + b.width(), y + 1, gridLineArgb);
        }
        // Vertical lines use the minor colour and are drawn after the horizontal ones, so they
        // cover the crossings.
        for (int x = b.x(); x < b.x() + b.width(); x += gridStep) {
            graphics.fill(x, b.y(), x + 1, b.y() + b.height(), gridLineMinorArgb);
        }
    }
}
