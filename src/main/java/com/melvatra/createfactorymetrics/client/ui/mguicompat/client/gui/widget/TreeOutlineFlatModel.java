/*
 * Supplies a fixed row list: visibleRows ignores the expanded ids and returns the same list on
 * every call.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import java.util.List;
import java.util.Set;

/**
 * 固定行列表（无层级，忽略展开状态，{@code depth} 宜为 0）。
 */
public final class TreeOutlineFlatModel implements TreeOutlineRows {

    private final List<TreeOutlineRowView> rows;

    public TreeOutlineFlatModel(List<TreeOutlineRowView> rows) {
        // List.copyOf rejects null rows and detaches the list from later edits by the caller.
        this.rows = List.copyOf(rows);
    }

    @Override
    public List<TreeOutlineRowView> visibleRows(Set<String> expandedIds) {
        return rows;
    }
}
