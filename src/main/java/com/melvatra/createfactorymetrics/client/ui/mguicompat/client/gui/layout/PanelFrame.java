/*
 * Draws a panel surface over its whole placed rectangle and lays out one child inside it, inset on
 * all four sides by the same spacing-token amount. Layout must run before render, because the
 * panel is drawn from the bounds recorded during layout. Interactions, ticks and hover go only to
 * the child.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.render.Surfaces;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.AbstractPlaceableWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.EmptyWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 面パネル壁紙 + 内側余白。
 */
public final class PanelFrame extends AbstractPlaceableWidget {

    private final SpacingToken insetToken;
    private final Widget child;

    public PanelFrame(SpacingToken insetToken, Widget child) {
        this.insetToken = insetToken;
        // A null child becomes the shared empty widget, so the delegating methods need no null
        // checks.
        this.child = child == null ? EmptyWidget.INSTANCE : child;
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        setBounds(x, y, w, h);
        int inset = ctx.spacing(insetToken);
        // The inset is removed twice per axis and floored at 0; with an inset of 3, a 100×4 frame
        // gives the child 94×0.
        Layouts.apply(child, x + inset, y + inset, Math.max(0, w - 2 * inset), Math.max(0, h - 2 * inset), ctx);
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        // The panel is painted first so that the child draws on top of it.
        Surfaces.panel(graphics, ctx.theme(), bx, by, bw, bh);
        child.render(graphics, ctx, mouseX, mouseY, partialTick);
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        child.collectInteractions(out);
    }

    @Override
    public void tick(LayoutContext ctx) {
        child.tick(ctx);
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        child.visitHover(ctx, sink);
    }

}
