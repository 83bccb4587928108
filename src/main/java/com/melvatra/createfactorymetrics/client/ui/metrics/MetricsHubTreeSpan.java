/*
 * Paints a tree-outline detail row across the whole row width, using the painter carried in the
 * row's first data cell.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeOutlineRowView;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeSpanRow;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Full-width span painter for {@link MetricsHubRowPayload} detail rows.
 */
public final class MetricsHubTreeSpan implements TreeSpanRow {
	private final MetricsHubPresenter presenter;

	public MetricsHubTreeSpan(MetricsHubPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean spansFullWidth(TreeOutlineRowView row) {
		// A row with no data cells, or whose first cell is not a MetricsHubRowPayload, keeps
		// normal per-cell rendering.
		if (row.dataCells().length == 0 || !(row.dataCells()[0] instanceof MetricsHubRowPayload payload)) {
			return false;
		}
		// Only DETAIL payloads that carry a painter span the row, so a DETAIL row without a
		// painter falls back to cell rendering.
		return payload.kind() == MetricsHubTreeRowKind.DETAIL && payload.detailPainter() != null;
	}

	@Override
	public void renderFullWidth(GuiGraphics graphics, LayoutContext ctx, TreeOutlineRowView row, int x, int y, int width, int height) {
		if (row.dataCells().length == 0 || !(row.dataCells()[0] instanceof MetricsHubRowPayload payload)) {
			return;
		}
		// The kind is not checked again here, and the painter receives the row's rectangle as its
		// paint context.
		if (payload.detailPainter() != null) {
			payload.detailPainter().accept(graphics, new MetricsHubRowPayload.DetailPaintContext(x, y, width, height));
		}
	}
}
