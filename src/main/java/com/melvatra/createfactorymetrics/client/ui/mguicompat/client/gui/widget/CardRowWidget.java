/*
 * Draws one card: an elevated panel, a title in a top band and one secondary-colored line per
 * model line below it. measurePrefHeight and render use the same title band formula, so the
 * measured height matches what render lays out.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.render.Surfaces;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class CardRowWidget extends AbstractPlaceableWidget {
	private final CardListWidget.CardModel model;

	public CardRowWidget(CardListWidget.CardModel model) {
		this.model = model;
	}

	@Override
	public int measurePrefHeight(LayoutContext ctx, int innerWidth) {
		int m = ctx.spacing(SpacingToken.SM);
		var font = ctx.font();
		int lh = font.lineHeight;
		// The band is scaled 18, clamped to at least one line plus 2 and at most 22; with
		// lineHeight 9 at scale 1 it is 18.
		int titleBand = Mth.clamp(ctx.scaled(18), lh + 2, 22);
		int textBlock = model.lines().size() * lh;
		int inner = titleBand + textBlock + m * 3;
		// The result is the largest of the model minimum, scaled 26 clamped to 22..34, and the
		// content height; e.g. band 18, two lines of 9 and margin 4 give 18 + 18 + 12 = 48.
		return Math.max(model.minHeight(), Math.max(Mth.clamp(ctx.scaled(26), 22, 34), inner));
	}

	@Override
	public void layout(int x, int y, int w, int h, LayoutContext ctx) {
		setBounds(x, y, w, h);
	}

	@Override
	public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
		Theme t = ctx.theme();
		int m = ctx.spacing(SpacingToken.SM);
		Surfaces.panelElevated(graphics, t, bx, by, bw, bh);
		var font = ctx.font();
		int lh = font.lineHeight;
		int titleBand = Mth.clamp(ctx.scaled(18), lh + 2, 22);
		// Centers the title vertically in the band, rounding up.
		int titleY = by + (titleBand - lh + 1) / 2;
		graphics.drawString(font, model.title(), bx + m * 2, titleY, t.textPrimary(), false);
		// Body lines start right under the band and stack at one lineHeight each, with no gap
		// between them.
		int ly = by + titleBand;
		for (Component line : model.lines()) {
			graphics.drawString(font, line, bx + m * 2, ly, t.textSecondary(), false);
			ly += lh;
		}
	}
}
