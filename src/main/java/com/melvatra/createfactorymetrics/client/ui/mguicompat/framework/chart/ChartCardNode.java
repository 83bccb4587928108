/*
 * A GUI component that draws a rounded card and places a single-line title above a plot child. The
 * plot height comes from a legacy fixed height, a ChartSize preset, the layout's preferred height
 * or a medium preset, in that order. Measuring and layout both take off the title height and an
 * axis inset. The inset is zero for polar charts and is otherwise the spacing for the axis pad
 * token; polar plots are squared to the smaller side and centred. Rendering draws the card, the
 * title, and the plot clipped to its own bounds, laying the plot out first if it is not laid out
 * yet.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.ConstraintsResolver;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutPhase;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.TextNode;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Card-style chart plate: title strip and plot area.
 * Prefer {@link #of(String, Component, ChartWidget, ChartSize)} which hides the internal title.
 */
public final class ChartCardNode extends GuiComponent {
    private final TextNode title;
    private final GuiComponent plot;
    /**
     * A spacing token passed to ctx.spacing, not a pixel count; the of factories use 8.
     */
    private final int axisPad;
    private final ChartSize chartSize;
    /**
     * Fixed plot height in pixels that overrides every other sizing rule when positive; -1 turns
     * it off.
     */
    private final int legacyPlotHeight;

    /** Standard card with a title strip above the plot. */
    public static ChartCardNode of(String id, Component title, GuiComponent plot, ChartSize size) {
        return new ChartCardNode(id, title, plot, size, 8, -1);
    }

    /** Standard card: title in chrome only; chart draws plot-only (no internal title). */
    public static ChartCardNode of(String id, Component title, ChartWidget chart, ChartSize size) {
        // Changes the options of the chart passed in so that the card's title strip is the only
        // title drawn.
        chart.setOptions(chart.options().withShowInternalTitle(false));
        return new ChartCardNode(id, title, chart, size, 8, -1);
    }

    @Deprecated
    public ChartCardNode(String id, Component title, GuiComponent plot, int axisPadToken) {
        this(id, title, plot, null, axisPadToken, -1);
    }

    @Deprecated
    public ChartCardNode(String id, Component title, GuiComponent plot, int axisPadToken, int legacyPlotHeightPx) {
        this(id, title, plot, null, axisPadToken, legacyPlotHeightPx);
    }

    private ChartCardNode(String id, Component title, GuiComponent plot,
                          ChartSize chartSize, int axisPadToken, int legacyPlotHeightPx) {
        super(id);
        this.title = new TextNode(id + "_title", title, TextMode.SINGLE_LINE_ELLIPSIS, false);
        this.plot = plot;
        this.axisPad = axisPadToken;
        this.chartSize = chartSize;
        this.legacyPlotHeight = legacyPlotHeightPx;
        // Both children take this card as parent.
        this.title.setParent(this);
        plot.setParent(this);
    }

    public GuiComponent plot() {
        return plot;
    }

    private boolean isPolarPlot() {
        return plot instanceof ChartWidget cw && cw.model().isPolar();
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(title, plot);
    }

    /**
     * Order of precedence: legacy height, then the ChartSize preset, then a non-negative preferred
     * height from the constraints, then the MEDIUM preset.
     */
    private int resolvedPlotHeight(GuiContext ctx, LayoutConstraints lc) {
        if (legacyPlotHeight > 0) {
            return legacyPlotHeight;
        }
        if (chartSize != null) {
            return ChartSizingPolicy.resolve(chartSize, ctx.density(), ctx.uiScalePreset());
        }
        if (lc.prefHeight() >= 0) {
            return lc.prefHeight();
        }
        return ChartSizingPolicy.resolve(ChartSize.MEDIUM, ctx.density(), ctx.uiScalePreset());
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        int axis = axisInset(ctx);
        Size titleSize = title.measure(ctx, lc, maxWidth, maxHeight);
        // The body gets at least the spacing for 48 even when the resolved height minus title and
        // axis is smaller, e.g. 120 - 10 - 8 = 102; a positive maxHeight then caps it, so the cap
        // wins over the minimum.
        int bodyH = Math.max(ctx.spacing(48), resolvedPlotHeight(ctx, lc) - titleSize.height() - axis);
        if (maxHeight > 0) {
            bodyH = Math.min(bodyH, maxHeight - titleSize.height() - axis);
        }
        int plotW = Math.max(1, maxWidth - axis);
        int plotH = bodyH;
        // Polar plots are measured as a square of the smaller side.
        if (isPolarPlot()) {
            int side = Math.min(plotW, plotH);
            plotW = side;
            plotH = side;
        }
        Size plotSize = plot.measure(ctx, lc, plotW, plotH);
        // Non-polar width adds back the axis inset that sits to the left of the plot; for polar
        // plots the inset is 0.
        int totalW = isPolarPlot()
                ? Math.max(titleSize.width(), plotSize.width())
                : Math.max(titleSize.width(), plotSize.width() + axis);
        return Size.of(totalW, titleSize.height() + axis + plotSize.height());
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // Children are placed inside the content bounds left by the constraints, and then the card
        // records its own bounds.
        Bounds inner = ConstraintsResolver.contentBounds(available, constraints());
        layoutPlot(ctx, inner);
        applyLayout(available);
    }

    private void layoutPlot(GuiContext ctx, Bounds inner) {
        int axis = axisInset(ctx);
        Size titleSize = title.measure(ctx, constraints(), inner.width(), inner.height());
        title.layout(ctx, new Bounds(inner.x(), inner.y(), inner.width(), titleSize.height()));
        // Half the axis inset goes above the plot and half below, and for non-polar plots the full
        // inset goes on the left, matching measureSelf.
        int plotY = inner.y() + titleSize.height() + axis / 2;
        int plotH = Math.max(ctx.spacing(48), inner.bottom() - plotY - axis / 2);
        int plotW = Math.max(1, inner.width() - axis);
        if (isPolarPlot()) {
            int side = Math.min(plotW, plotH);
            // Centres the square horizontally; inner width 200 with side 120 puts it 40 pixels in.
            int px = inner.x() + (inner.width() - side) / 2;
            plot.layout(ctx, new Bounds(px, plotY, side, side));
        } else {
            plot.layout(ctx, new Bounds(inner.x() + axis, plotY, plotW, plotH));
        }
    }

    private int axisInset(GuiContext ctx) {
        return isPolarPlot() ? 0 : ctx.spacing(axisPad);
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        RoundRects.fill(graphics, b.x(), b.y(), b.width(), b.height(),
                ctx.theme().radiusSmall(), ctx.theme().surface());
        RoundRects.plate(graphics, b.x(), b.y(), b.width(), b.height(),
                ctx.theme().radiusSmall(), 0, ctx.theme().borderSubtle());
    }

    @Override
    protected void renderChildren(GuiGraphics graphics, GuiContext ctx) {
        title.render(graphics, ctx);
        Bounds inner = ConstraintsResolver.contentBounds(bounds(), constraints());
        // A plot not yet laid out at render time is laid out here from this card's current content
        // area.
        if (!inner.isEmpty() && plot.layoutPhase() != LayoutPhase.LAID_OUT) {
            layoutPlot(ctx, inner);
        }
        Bounds pb = plot.bounds();
        if (!pb.isEmpty()) {
            // Clipping keeps the plot's drawing inside its bounds; push and pop must stay paired.
            ctx.pushClip(graphics, pb);
            plot.render(graphics, ctx);
            ctx.popClip(graphics);
        }
    }
}
