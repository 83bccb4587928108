/*
 * The contract for row sources: given the expanded ids, return the rows that are currently
 * visible, in display order.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import java.util.List;
import java.util.Set;

/**
 * 树行来源：返回当前展开状态下的可见遍历序列（含子行）。
 */
public interface TreeOutlineRows {

    List<TreeOutlineRowView> visibleRows(Set<String> expandedIds);
}
