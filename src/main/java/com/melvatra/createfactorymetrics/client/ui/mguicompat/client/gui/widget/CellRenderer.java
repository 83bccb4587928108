/*
 * Callback that a table uses to paint one cell, given the whole row array, the column index, the
 * cell rectangle, the row index and whether it is a zebraRow.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

import net.minecraft.client.gui.GuiGraphics;

/** Paints one cell. */
@FunctionalInterface
public interface CellRenderer {
	void render(GuiGraphics graphics, LayoutContext ctx, Object[] row, int col, int x, int y, int w, int h, int rowIndex, boolean zebraRow);
}
