/*
 * Divides its rectangle into two panes along one axis, using a ratio fixed at construction. Each
 * layout pass resolves the gap and takes it out of the split axis, gives the first pane its share,
 * and gives the second pane the rest after the gap; the cross axis is passed through whole.
 * Render, interactions, ticks and hover visit the first pane before the second.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * 左右または上下の 2 ペイン分割（固定クランプ比率）。
 */
public final class SplitPane implements Widget {

    public enum Axis {
        HORIZONTAL,
        VERTICAL
    }

    private final Axis axis;
    private final double ratio;
    private final GapSpec gapSpec;
    private final Widget first;
    private final Widget second;

    public SplitPane(Axis axis, double ratio, GapSpec gapSpec, Widget first, Widget second) {
        this.axis = axis;
        // Clamping keeps both panes a nonzero share; a ratio of 0.0 becomes 0.08 and 1.0 becomes
        // 0.92.
        this.ratio = Mth.clamp(ratio, 0.08, 0.92);
        this.gapSpec = gapSpec;
        this.first = first;
        this.second = second;
    }

    @Deprecated(since = "0.2.0")
    public SplitPane(Axis axis, double ratio, int gap, Widget first, Widget second) {
        this(axis, ratio, GapSpec.legacyFixed(gap), first, second);
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        int gap = gapSpec.resolve(ctx, w, h);
        // minPane is the scaled 8-design-pixel minimum, never below 1.
        int minPane = Math.max(1, ctx.scaled(8));
        if (axis == Axis.HORIZONTAL) {
            int usable = Math.max(0, w - gap);
            // The upper bound is lifted to minPane when space is tight, so the clamp range stays
            // valid. With minPane 8 and usable 196, ratio 0.5 gives widths of 98 and 98; with
            // usable 10, the first pane gets 8 and the second only 2.
            int w0 = Mth.clamp(Mth.floor(usable * ratio), minPane, Math.max(minPane, usable - minPane));
            int w1 = Math.max(0, usable - w0);
            Layouts.apply(first, x, y, w0, h, ctx);
            Layouts.apply(second, x + w0 + gap, y, w1, h, ctx);
        } else {
            int usable = Math.max(0, h - gap);
            int h0 = Mth.clamp(Mth.floor(usable * ratio), minPane, Math.max(minPane, usable - minPane));
            int h1 = Math.max(0, usable - h0);
            Layouts.apply(first, x, y, w, h0, ctx);
            Layouts.apply(second, x, y + h0 + gap, w, h1, ctx);
        }
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        first.render(graphics, ctx, mouseX, mouseY, partialTick);
        second.render(graphics, ctx, mouseX, mouseY, partialTick);
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        first.collectInteractions(out);
        second.collectInteractions(out);
    }

    @Override
    public void tick(LayoutContext ctx) {
        first.tick(ctx);
        second.tick(ctx);
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        first.visitHover(ctx, sink);
        second.visitHover(ctx, sink);
    }

}
