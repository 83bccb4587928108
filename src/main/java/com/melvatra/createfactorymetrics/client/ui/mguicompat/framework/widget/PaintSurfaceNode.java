/*
 * Hands all drawing to a PaintSurface callback, which receives the node's current bounds on each
 * render. The node measures to the space it is offered, with a minimum of 1×1. Whether it takes
 * input is fixed at construction and is false by default.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;

import net.minecraft.client.gui.GuiGraphics;

/** Graphics-context paint hook — visualization / custom draw inside layout bounds. */
public final class PaintSurfaceNode extends GuiComponent {

    @FunctionalInterface
    public interface PaintSurface {
        void paint(GuiGraphics graphics, GuiContext ctx, Bounds bounds);
    }

    private final PaintSurface surface;
    /**
     * The value returned by isInteractive; it cannot change after construction.
     */
    private final boolean interactive;

    public PaintSurfaceNode(String id, PaintSurface surface) {
        this(id, surface, false);
    }

    public PaintSurfaceNode(String id, PaintSurface surface, boolean interactive) {
        super(id);
        this.surface = surface;
        this.interactive = interactive;
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // A non-positive maximum gives 1, so an unconstrained surface collapses to 1×1 unless its
        // parent stretches it.
        int w = maxWidth > 0 ? maxWidth : 1;
        int h = maxHeight > 0 ? maxHeight : 1;
        return Size.of(Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected boolean isInteractive() {
        return interactive;
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        // The bounds are read at render time, so the callback sees the latest layout result.
        surface.paint(graphics, ctx, bounds());
    }
}
