/*
 * Wraps one child and shrinks the rectangle the child receives by padding that is resolved from an
 * InsetsSpec on each layout pass, so fractional padding follows the current size. Rendering,
 * interactions, ticks and hover are passed straight to the child, and the box draws nothing
 * itself.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 子に内側オフセットを与える。
 */
public final class PaddingBox implements Widget {

    private final InsetsSpec paddingSpec;
    private final Widget child;

    public PaddingBox(InsetsSpec paddingSpec, Widget child) {
        this.paddingSpec = paddingSpec;
        this.child = child;
    }

    @Deprecated(since = "0.2.0")
    public PaddingBox(Insets padding, Widget child) {
        // Fixed legacy Insets are converted once into an InsetsSpec, so both constructors share
        // the same layout path.
        this(InsetsSpec.legacyFixed(padding), child);
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        Insets padding = paddingSpec.resolve(ctx, w, h);
        int ix = x + padding.left();
        int iy = y + padding.top();
        // Inner size is floored at 0: a box 6 pixels wide with 4 pixels of padding on each side
        // gives the child width 0 instead of -2.
        int iw = Math.max(0, w - padding.horizontal());
        int ih = Math.max(0, h - padding.vertical());
        Layouts.apply(child, ix, iy, iw, ih, ctx);
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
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
