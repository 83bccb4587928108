/*
 * Describes one table column: header text, minimum width, flex weight and the renderer that paints
 * its cells.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;

import net.minecraft.network.chat.Component;

/** Column definition for a table. */
public record ColumnSpec(Component header, LayoutDim minWidth, double flex, CellRenderer renderer) {
	/**
	 * Shorthand for a column whose minimum width is the SM spacing and whose flex weight is 1.
	 */
	public static ColumnSpec flex(Component header, CellRenderer renderer) {
		return new ColumnSpec(header, LayoutDim.spacing(SpacingToken.SM), 1, renderer);
	}
}
