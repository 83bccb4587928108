/*
 * Renders one horizontal bar per datum inside a panel, with labels in a left column and bar tracks
 * to their right. Each bar's length is its value divided by the largest value, so the largest bar
 * fills its track.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.chart.BarDatum;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.render.Surfaces;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Theme;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Horizontal bars on a panel. */
public final class BarChartWidget extends AbstractPlaceableWidget {
	private final List<BarDatum> data;
	private final int labelColumnWidth;

	public BarChartWidget(List<BarDatum> data, int labelColumnWidth) {
		// The list is copied into an immutable list, so later changes to the caller's list do not
		// alter the chart.
		this.data = List.copyOf(data);
		this.labelColumnWidth = labelColumnWidth;
	}

	@Override
	public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
		Theme t = ctx.theme();
		Surfaces.panel(graphics, t, bx, by, bw, bh);
		if (data.isEmpty()) {
			return;
		}
		double max = data.stream().mapToDouble(BarDatum::value).max().orElse(1);
		// The 1e-6 floor keeps the division below from using zero as the divisor; if every value
		// is 0, every bar has zero length.
		max = Math.max(max, 1e-6);
		int rows = data.size();
		int innerPad = ctx.spacing(SpacingToken.SM);
		int labelW = ctx.scaled(labelColumnWidth);
		// Rows share the height left after top and bottom padding, but each is at least scaled 12;
		// e.g. bh 100, padding 4 and 3 rows give 92 / 3 = 30.
		int rowH = Math.max(ctx.scaled(12), (bh - innerPad * 2) / rows);
		int y = by + innerPad;
		int barX = bx + innerPad + labelW;
		// The track keeps at least 8 pixels even when the label column takes most of the width.
		int barW = Math.max(8, bw - innerPad * 2 - labelW);
		var font = ctx.font();
		int lh = font.lineHeight;
		for (BarDatum d : data) {
			// Centers the label vertically in the row, rounding up; rowH 30 and lineHeight 9 give
			// an offset of 11.
			int textY = y + (rowH - lh + 1) / 2;
			graphics.drawString(font, d.label(), bx + innerPad, textY, t.textPrimary(), false);
			// Bar length is proportional to value / max; with barW 100 and values 5 and 10, the
			// bars get 50 and 100 pixels.
			int fill = Mth.floor(d.value() / max * barW);
			// The inset track is drawn first, so the fill shows on top of it.
			Surfaces.mutedInset(graphics, t, barX, y + 1, barW, rowH - 2);
			graphics.fill(barX, y + 1, barX + fill, y + rowH - 1, d.color());
			y += rowH;
		}
	}
}
