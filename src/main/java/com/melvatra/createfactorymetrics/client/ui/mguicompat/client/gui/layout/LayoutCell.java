/*
 * Pairs a widget with a minimum height and a flex weight for vertical stacking. The of factories
 * fix flex at 0, while the flex factories require a strictly positive weight and throw
 * IllegalArgumentException otherwise.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

/** 縦並びの 1 セル。{@code flex > 0} のとき {@link #minHeight} に余剰を乗せる。 */
public record LayoutCell(Widget widget, LayoutDim minHeight, double flex) {
    public static LayoutCell of(Widget widget, LayoutDim minHeight) {
        // Flex 0 marks a cell that takes no share of the surplus height.
        return new LayoutCell(widget, minHeight, 0);
    }

    public static LayoutCell flex(Widget widget, LayoutDim minHeight, double flex) {
        if (flex <= 0) {
            throw new IllegalArgumentException("flex must be positive");
        }
        return new LayoutCell(widget, minHeight, flex);
    }

    /** @deprecated ピクセル指定のファクトリ。 */
    @Deprecated(since = "0.2.0")
    public static LayoutCell of(Widget widget, int minHeightPixels) {
        // The raw pixel count is wrapped in LayoutDim.fixedPixels.
        return new LayoutCell(widget, LayoutDim.fixedPixels(minHeightPixels), 0);
    }

    @Deprecated(since = "0.2.0")
    public static LayoutCell flex(Widget widget, int minHeightPixels, double flex) {
        if (flex <= 0) {
            throw new IllegalArgumentException("flex must be positive");
        }
        return new LayoutCell(widget, LayoutDim.fixedPixels(minHeightPixels), flex);
    }
}
