/*
 * Factories for cell renderers: a tree outline column, plain text, a centered item icon and
 * color-coded numeric text. Each returns a lambda that reads its value from the row array by
 * index. The text renderers center vertically and truncate with an ellipsis inside SM padding on
 * both sides.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.text.TextOverflow;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Theme;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Common cell renderers. */
public final class CellRenderers {
	private CellRenderers() {}

	public static CellRenderer treeOutlineColumn() {
		return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
			// Only column 0 is painted, and only when row[0] is a TreeOutlineRowView; every other
			// cell stays blank.
			if (col != 0 || row.length == 0) {
				return;
			}
			Object o = row[0];
			if (!(o instanceof TreeOutlineRowView vr)) {
				return;
			}
			Theme t = ctx.theme();
			var font = ctx.font();
			int pad = ctx.spacing(SpacingToken.SM);
			// Each depth level indents by scaled 12, so depth 2 at scale 1 starts 24 pixels right
			// of the padding.
			int indent = ctx.scaled(12) * vr.depth();
			int glyph = font.lineHeight;
			int cx = x + pad + indent;
			if (vr.expandable()) {
				graphics.drawString(font, vr.expanded() ? "−" : "+", cx, y + (h - font.lineHeight + 1) / 2, t.accent(), false);
			}
			// Expandable rows reserve room for the +/− glyph, one lineHeight wide, plus half the
			// padding before the label.
			int labelX = cx + (vr.expandable() ? glyph + pad / 2 : 0);
			int lw = w - (labelX - x) - pad;
			// The label gets the width left after its offset and the right padding, but never less
			// than 8.
			TextOverflow.drawEllipsis(font, graphics, vr.treeLabel(), labelX, y + (h - font.lineHeight + 1) / 2, Math.max(8, lw), t.textPrimary());
		};
	}

	public static CellRenderer textColumn(int columnIndex, boolean primaryText) {
		return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
			Theme t = ctx.theme();
			int pad = ctx.spacing(SpacingToken.SM);
			// An index past the row's end or a null value renders as empty text instead of
			// failing.
			String s = columnIndex < row.length && row[columnIndex] != null ? String.valueOf(row[columnIndex]) : "";
			int color = primaryText ? t.textPrimary() : t.textSecondary();
			int ty = y + (h - ctx.font().lineHeight + 1) / 2;
			TextOverflow.drawEllipsis(ctx.font(), graphics, Component.literal(s), x + pad, ty, w - pad * 2, color);
		};
	}

	public static CellRenderer itemStackColumn(int columnIndex) {
		return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
			if (columnIndex >= row.length) {
				return;
			}
			Object o = row[columnIndex];
			if (!(o instanceof ItemStack stack) || stack.isEmpty()) {
				return;
			}
			// The size is used only to center the icon, assuming 16 pixels or the cell's smaller
			// side minus 2 when that is less.
			int size = Math.min(16, Math.min(w, h) - 2);
			int ix = x + (w - size) / 2;
			int iy = y + (h - size) / 2;
			graphics.renderItem(stack, ix, iy);
		};
	}

	public static CellRenderer currencyColumn(int columnIndex) {
		return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
			Theme t = ctx.theme();
			int pad = ctx.spacing(SpacingToken.SM);
			String s = columnIndex < row.length && row[columnIndex] != null ? String.valueOf(row[columnIndex]) : "";
			double v = 0;
			try {
				// Commas are removed before parsing, so "1,250.5" reads as 1250.5; empty or
				// unparseable text leaves v at 0.
				v = Double.parseDouble(s.replace(",", ""));
			} catch (NumberFormatException ignored) {}
			// Negative values take the danger color; zero, positive and unparseable values take
			// the success color.
			int color = v < 0 ? t.danger() : t.success();
			int ty = y + (h - ctx.font().lineHeight + 1) / 2;
			TextOverflow.drawEllipsis(ctx.font(), graphics, Component.literal(s), x + pad, ty, w - pad * 2, color);
		};
	}
}
