package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 可选：整行跨列（忽略列网格，自宽度左沿绘制）。 屏幕坐标系（与 {@link Widget#render} 同源）。
 */
public interface TreeSpanRow {

    /** 为 true 时本行跨全宽绘制。 */
    boolean spansFullWidth(TreeOutlineRowView row);

    /**
     * 在行矩形内绘制全宽内容。
     */
    void renderFullWidth(GuiGraphics graphics, LayoutContext ctx, TreeOutlineRowView row, int x, int y, int width,
            int rowH);
}
