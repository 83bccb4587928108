/*
 * Splits its area into a left and a right region by handing every call to a horizontal SplitPane
 * built once in the constructor. The caller supplies the ratio and the gap, and this class adds no
 * logic of its own, so layout must still run before render for the children to be placed.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 左右の二分割。
 *
 * <p>分割比は呼び出し側が明示する（自動配分しない）。
 */
public final class SplitColumns implements Widget {

    private final SplitPane split;

    /**
     * @param ratio 第1領域の比率（0.08〜0.92。範囲外は clamp）
     * @param gap   分割間の間隔
     */
    public SplitColumns(double ratio, GapSpec gap, Widget left, Widget right) {
        // The ratio is clamped to 0.08–0.92 inside SplitPane, not here.
        this.split = new SplitPane(SplitPane.Axis.HORIZONTAL, ratio, gap, left, right);
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        split.layout(x, y, w, h, ctx);
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        split.render(graphics, ctx, mouseX, mouseY, partialTick);
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        split.collectInteractions(out);
    }

    @Override
    public void tick(LayoutContext ctx) {
        split.tick(ctx);
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        split.visitHover(ctx, sink);
    }

}
