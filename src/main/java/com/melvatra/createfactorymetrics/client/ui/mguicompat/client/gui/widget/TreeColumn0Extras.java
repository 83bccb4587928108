/*
 * Optional per-row hooks for column 0. By default, a left click in the row body is not consumed
 * and no extra width is reserved to the right of the label.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

/**
 * 第 0 列的行级钩子：主体区域左键命中与标签右侧预留宽度。
 */
public interface TreeColumn0Extras {

    default boolean consumeBodyLeftClick(
            TreeOutlineRowView row,
            LayoutContext ctx,
            int localX,
            int localY,
            int col0Width,
            int rowH) {
        return false;
    }

    default int extraLabelRightReserve(TreeOutlineRowView row, LayoutContext ctx) {
        return 0;
    }
}
