/*
 * Wraps each card model in a CardRowWidget and hands all the rows to a ScrollSlotList. The list
 * receives this widget's layout, render, tick, interaction and hover calls, so it owns scrolling
 * and row placement. The widget itself only records its bounds.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Vertical list of card rows in a scrollable body. */
public final class CardListWidget extends AbstractPlaceableWidget implements GuiInteraction {
	public record CardModel(Component title, List<Component> lines, int minHeight) {
		public static CardModel of(Component title, List<Component> lines) {
			// Cards built with of get a minimum height of 48, and CardRowWidget's measured height
			// never goes below it.
			return new CardModel(title, lines, 48);
		}
	}

	private final ScrollSlotList list;

	public CardListWidget(List<CardModel> cards) {
		List<Widget> rows = new ArrayList<>();
		// Rows are created once in card order, so the cards are fixed when the widget is
		// constructed.
		for (CardModel c : cards) {
			rows.add(new CardRowWidget(c));
		}
		this.list = ScrollSlotList.measured(rows, LayoutDim.scaledDesign(40));
	}

	@Override
	public void layout(int x, int y, int w, int h, LayoutContext ctx) {
		// Storing the bounds keeps contains and the bound accessors in step with the area given to
		// the list.
		setBounds(x, y, w, h);
		list.layout(x, y, w, h, ctx);
	}

	@Override
	public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
		list.render(graphics, ctx, mouseX, mouseY, partialTick);
	}

	@Override
	public void collectInteractions(List<GuiInteraction> out) {
		list.collectInteractions(out);
	}

	@Override
	public void tick(LayoutContext ctx) {
		list.tick(ctx);
	}

	@Override
	public void visitHover(LayoutContext ctx, HoverSink sink) {
		list.visitHover(ctx, sink);
	}
}
