/*
 * Pairs a widget with a minimum width and a flex weight for horizontal arrangement; the factories
 * build either fixed cells with flex 0 or flexible cells that must carry a positive weight.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

/**
 * 横並びレイアウトのセル。
 *
 * @param minWidth 最小幅
 * @param flex     残余幅の配分係数（0 = 伸縮しない）
 */
public record LayoutHCell(Widget widget, LayoutDim minWidth, double flex) {

    public static LayoutHCell of(Widget widget, LayoutDim minWidth) {
        return new LayoutHCell(widget, minWidth, 0.0);
    }

    public static LayoutHCell flex(Widget widget, LayoutDim minWidth, double flex) {
        // Zero or negative weights are refused here, so cells built through flex always carry a
        // positive weight.
        if (flex <= 0.0) {
            throw new IllegalArgumentException("flex must be positive");
        }
        return new LayoutHCell(widget, minWidth, flex);
    }

    @Deprecated(since = "0.2.0")
    public static LayoutHCell of(Widget widget, int minWidthPixels) {
        // Raw pixel widths are wrapped as unscaled pixels, and a negative value throws from the
        // FixedPixelsDim constructor.
        return new LayoutHCell(widget, LayoutDim.fixedPixels(minWidthPixels), 0.0);
    }

    @Deprecated(since = "0.2.0")
    public static LayoutHCell flex(Widget widget, int minWidthPixels, double flex) {
        if (flex <= 0.0) {
            throw new IllegalArgumentException("flex must be positive");
        }
        return new LayoutHCell(widget, LayoutDim.fixedPixels(minWidthPixels), flex);
    }
}
