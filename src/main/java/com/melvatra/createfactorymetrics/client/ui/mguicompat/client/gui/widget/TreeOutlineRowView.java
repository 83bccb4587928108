package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import net.minecraft.network.chat.Component;

/**
 * 一帧可见的树行：{@code depth=0} 为根，子树行 {@code depth>=1}。
 *
 * @param expandable 为 false 时无展开三角（叶节点）
 * @param treeLabel  第 0 列显示文字
 * @param dataCells  第 1..列业务格
 */
public record TreeOutlineRowView(
        String id,
        int depth,
        boolean expandable,
        boolean expanded,
        Component treeLabel,
        Object[] dataCells) {
}
