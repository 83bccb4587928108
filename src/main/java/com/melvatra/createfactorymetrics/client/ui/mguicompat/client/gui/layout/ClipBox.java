/*
 * Restricts drawing of one child to the rectangle it was last laid out in. layout stores that
 * rectangle and gives the same bounds to the child; render turns it into a GuiGraphics scissor
 * around the child's render call. Ticks, interaction collection and hover visits pass straight
 * through with no clip check.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * GuiGraphics のシザーを有効にして子ウィジェットを描画する。
 * 矩形外に描画をはみ出させないために使用する。
 */
public final class ClipBox implements Widget {

    private final Widget child;
    /**
     * Clip bounds from the latest layout call; they stay 0 until layout runs, which gives an empty
     * scissor area, so layout must run before render.
     */
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    public ClipBox(Widget child) {
        this.child = child;
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        this.clipX = x;
        this.clipY = y;
        this.clipW = w;
        this.clipH = h;
        Layouts.apply(child, x, y, w, h, ctx);
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        // enableScissor takes corner coordinates, so width and height become right and bottom
        // edges: x=10, w=50 gives a right edge of 60.
        graphics.enableScissor(clipX, clipY, clipX + clipW, clipY + clipH);
        try {
            child.render(graphics, ctx, mouseX, mouseY, partialTick);
        } finally {
            // Runs in finally so the scissor enabled above is removed even if child.render throws,
            // leaving later drawing unclipped.
            graphics.disableScissor();
        }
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
