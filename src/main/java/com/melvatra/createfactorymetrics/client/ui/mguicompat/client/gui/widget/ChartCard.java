/*
 * Builds a fixed VBox once in the constructor and passes every Widget call on to it, keeping no
 * bounds of its own. Cells are added top to bottom: a title row with a fixed scaled height, an
 * optional legend row, then the chart as a flex cell with weight 1.0. The stack has zero insets
 * and an SM spacing gap.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.GapSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.InsetsSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutCell;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.VBox;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Vertical stack of a {@link LabelWidget} heading, an optional legend and a chart child (flex fill).
 */
public final class ChartCard implements Widget {
	private final VBox root;

	public ChartCard(Component title, Widget chart, int titleColor) {
		// Passing EmptyWidget.INSTANCE here means no legend row is added.
		this(title, chart, titleColor, EmptyWidget.INSTANCE);
	}

	public ChartCard(Component title, Widget chart, int titleColor, Widget legendUnderTitle) {
		LabelWidget titleW = new LabelWidget(title, titleColor);
		List<LayoutCell> cells = new ArrayList<>();
		cells.add(LayoutCell.of(titleW, LayoutDim.scaledDesign(18)));
		// Both null and the shared EmptyWidget.INSTANCE mean no legend; any other widget adds a
		// row of scaled 20 between the title and the chart.
		if (legendUnderTitle != null && legendUnderTitle != EmptyWidget.INSTANCE) {
			cells.add(LayoutCell.of(legendUnderTitle, LayoutDim.scaledDesign(20)));
		}
		// The chart comes last, so it takes whatever height the fixed rows and gaps leave.
		cells.add(LayoutCell.flex(chart, LayoutDim.spacing(SpacingToken.SM), 1.0));
		this.root = new VBox(
				InsetsSpec.uniform(LayoutDim.fixedPixels(0)),
				GapSpec.spacing(SpacingToken.SM),
				cells);
	}

	@Override
	public void layout(int x, int y, int w, int h, LayoutContext ctx) {
		// Position and size live only in the VBox and its cells, because ChartCard has no fields
		// for them.
		root.layout(x, y, w, h, ctx);
	}

	@Override
	public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
		root.render(graphics, ctx, mouseX, mouseY, partialTick);
	}

	@Override
	public void collectInteractions(List<GuiInteraction> out) {
		root.collectInteractions(out);
	}

	@Override
	public void tick(LayoutContext ctx) {
		root.tick(ctx);
	}

	@Override
	public void visitHover(LayoutContext ctx, HoverSink sink) {
		root.visitHover(ctx, sink);
	}
}
