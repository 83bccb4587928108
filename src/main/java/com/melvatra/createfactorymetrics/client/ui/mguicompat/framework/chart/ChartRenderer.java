package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMeasurer;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws a laid-out chart: background, grid, axis labels, series, hover guide, title, legend and
 * tooltip, in that order. Layout, scale, legend hits and hover state come from the caller.
 */
public final class ChartRenderer {
    /** Intervals between y-axis ticks; ChartLayout measures the gutters at the same 6 ticks. */
    private static final int Y_TICKS = 5;

    /**
     * Static helpers only; never instantiated.
     */
    private ChartRenderer() {}

    public static void render(GuiGraphics g, GuiContext ctx, ChartModel model, ChartOptions options,
        ChartRegions regions, ChartScale scale, ChartStyle style, ChartLegendModel legend,
        ChartInteractionState state, float[][] screenPoints, ChartPolarLayout polar,
        List<ChartLegendLayout.Hit> legendHits, ChartTooltipModel tooltip) {
        Bounds bounds = regions.bounds();
        if (bounds.isEmpty()) {
            return;
        }
        Bounds plot = regions.plot();
        g.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), style.background());

        // An empty model gets only the placeholder; its title is the message (the sanitizer names
        // it "No data"), so the internal title is not drawn as well.
        if (model.isEmpty()) {
            renderPlaceholder(g, ctx, model, plot, style);
            return;
        }

        if (model.isCartesian()) {
            List<ChartXAxisLabelPlacer.PlacedLabel> xLabels = ChartXAxisLabelPlacer.place(
                ctx, model, options, labelScale(model, scale), plot, regions.clip());
            renderGrid(g, model, options, plot, scale, style, xLabels);
            renderYAxisLabels(g, ctx, model, options, regions, scale, style);
            renderXAxisLabels(g, ctx, plot, style, xLabels);
        }

        // The guide goes under the series, so the point ring drawn with them stays on top.
        if (options.hoverGuide() && model.showsHoverGuide() && state.guideX() >= 0) {
            g.fill(state.guideX(), plot.y(), state.guideX() + 1, plot.bottom(), style.hoverGuide());
        }

        switch (model.kind()) {
            case LINE, MULTI_LINE, DUAL_AXIS, STOCK_LINE ->
                LineSeriesRenderer.render(g, ctx, model, options, style, regions, state, screenPoints);
            case BAR -> BarSeriesRenderer.render(g, ctx, model, style, scale, plot, state, options);
            case PIE -> PieSeriesRenderer.render(g, ctx, model, style, plot, state, options, polar, false);
            case DONUT -> DonutSeriesRenderer.render(g, ctx, model, style, plot, state, options, polar);
            case STOCK_CANDLE -> StockCandleRenderer.render(g, ctx, model, options, style, regions, scale, state);
            case EMPTY -> {
                // Empty models returned above with the placeholder.
            }
        }

        if (options.showInternalTitle() && !regions.title().isEmpty()) {
            renderTitle(g, ctx, model, regions.title(), style);
        }
        renderLegend(g, ctx, model, legend, state, legendHits, style);
        // The tooltip is drawn last so nothing covers it.
        if (options.tooltip() && !tooltip.isEmpty()) {
            renderTooltip(g, ctx, options, regions, style, state, tooltip);
        }
    }

    /**
     * Bars and candles sit in the middle of equal slots, so their labels use an x range widened by
     * half a slot on each side. Other kinds label the points where the scale puts them.
     */
    private static ChartScale labelScale(ChartModel model, ChartScale scale) {
        if (model.kind() != ChartKind.BAR && model.kind() != ChartKind.STOCK_CANDLE) {
            return scale;
        }
        return new ChartScale(scale.xMin() - 0.5, scale.xMax() + 0.5,
            scale.yMin(ChartAxisSide.LEFT), scale.yMax(ChartAxisSide.LEFT),
            scale.yMin(ChartAxisSide.RIGHT), scale.yMax(ChartAxisSide.RIGHT), false);
    }

    /**
     * Horizontal lines sit at the y-axis ticks. Vertical lines sit at the placed x labels, or at
     * even divisions when no labels were placed.
     */
    private static void renderGrid(GuiGraphics g, ChartModel model, ChartOptions options,
        Bounds plot, ChartScale scale, ChartStyle style,
        List<ChartXAxisLabelPlacer.PlacedLabel> xLabels) {
        if (options.horizontalGrid()) {
            for (int i = 0; i <= Y_TICKS; i++) {
                int y = scale.toY(plot, tickValue(scale, ChartAxisSide.LEFT, i), ChartAxisSide.LEFT);
                g.fill(plot.x(), y, plot.right(), y + 1, style.grid());
            }
        }
        if (options.verticalGrid()) {
            if (xLabels.isEmpty()) {
                for (int i = 0; i <= Y_TICKS; i++) {
                    int x = plot.x() + plot.width() * i / Y_TICKS;
                    g.fill(x, plot.y(), x + 1, plot.bottom(), style.grid());
                }
            } else {
                for (ChartXAxisLabelPlacer.PlacedLabel label : xLabels) {
                    g.fill(label.centerX(), plot.y(), label.centerX() + 1, plot.bottom(), style.grid());
                }
            }
        }
    }

    /**
     * Left labels are right-aligned against the plot, right labels (DUAL_AXIS only) left-aligned,
     * both inside their gutters. When the plot is too short for all 6 ticks, only the two ends are
     * labelled.
     */
    private static void renderYAxisLabels(GuiGraphics g, GuiContext ctx, ChartModel model,
        ChartOptions options, ChartRegions regions, ChartScale scale, ChartStyle style) {
        Font font = ctx.font();
        Bounds plot = regions.plot();
        int stride = plot.height() / Y_TICKS >= font.lineHeight ? 1 : Y_TICKS;
        boolean left = options.yAxis() && regions.leftGutter() > 0;
        boolean right = model.kind() == ChartKind.DUAL_AXIS && options.rightYAxis()
            && regions.rightGutter() > 0;
        int gap = ctx.spacing(4);
        for (int i = 0; i <= Y_TICKS; i += stride) {
            if (left) {
                double v = tickValue(scale, ChartAxisSide.LEFT, i);
                String text = options.formatValue(v);
                // Centred on the tick line.
                int y = scale.toY(plot, v, ChartAxisSide.LEFT) - (font.lineHeight - 1) / 2;
                g.drawString(font, text, plot.x() - gap - font.width(text), y, style.axis(), false);
            }
            if (right) {
                double v = tickValue(scale, ChartAxisSide.RIGHT, i);
                int y = scale.toY(plot, v, ChartAxisSide.RIGHT) - (font.lineHeight - 1) / 2;
                g.drawString(font, options.formatValue(v), plot.right() + gap, y, style.axis(), false);
            }
        }
    }

    /**
     * Tick i of Y_TICKS, evenly spaced from the axis minimum to its maximum.
     */
    private static double tickValue(ChartScale scale, ChartAxisSide side, int i) {
        double t = (double) i / Y_TICKS;
        return scale.yMin(side) + (scale.yMax(side) - scale.yMin(side)) * t;
    }

    /**
     * Labels are centred on their x, on the row the placer checked for fit.
     */
    private static void renderXAxisLabels(GuiGraphics g, GuiContext ctx, Bounds plot, ChartStyle style,
        List<ChartXAxisLabelPlacer.PlacedLabel> xLabels) {
        int y = plot.bottom() + ctx.spacing(2);
        for (ChartXAxisLabelPlacer.PlacedLabel label : xLabels) {
            g.drawString(ctx.font(), label.text(), label.centerX() - label.width() / 2, y, style.axis(),
                false);
        }
    }

    /**
     * The model title, or "No data" when it has none, centred in the plot in muted text.
     */
    private static void renderPlaceholder(GuiGraphics g, GuiContext ctx, ChartModel model, Bounds plot,
        ChartStyle style) {
        Font font = ctx.font();
        Component message = model.title().getString().isBlank()
            ? Component.literal("No data")
            : model.title();
        String text = new TextMeasurer(font).ellipsize(message, plot.width());
        int x = plot.x() + (plot.width() - font.width(text)) / 2;
        int y = plot.y() + (plot.height() - font.lineHeight) / 2;
        g.drawString(font, text, x, y, style.mutedText(), false);
    }

    /**
     * Cut with an ellipsis to the title row's width.
     */
    private static void renderTitle(GuiGraphics g, GuiContext ctx, ChartModel model, Bounds title,
        ChartStyle style) {
        String text = new TextMeasurer(ctx.font()).ellipsize(model.title(), title.width());
        g.drawString(ctx.font(), text, title.x(), title.y(), style.text(), false);
    }

    /**
     * One pill per hit, in legend order: a swatch in the item colour, then the label. The hovered
     * pill gets the legend highlight, which draws its own swatch.
     */
    private static void renderLegend(GuiGraphics g, GuiContext ctx, ChartModel model,
        ChartLegendModel legend, ChartInteractionState state, List<ChartLegendLayout.Hit> legendHits,
        ChartStyle style) {
        Font font = ctx.font();
        // The same compact rule and swatch size ChartLegendLayout used for the hits.
        boolean compact = model.isPolar() && legend.items().size() > 6;
        int swatch = compact ? ctx.spacing(6) : ctx.spacing(8);
        int count = Math.min(legendHits.size(), legend.items().size());
        for (int i = 0; i < count; i++) {
            ChartLegendModel.Item item = legend.items().get(i);
            Bounds b = legendHits.get(i).bounds();
            if (state.legendHover() && state.hoveredSeriesId() == item.seriesIndex()) {
                ChartHighlightRenderer.legendItemHighlight(g, b, item.color(), style);
            } else {
                int sy = b.y() + (b.height() - swatch) / 2;
                g.fill(b.x(), sy, b.x() + swatch, sy + swatch, item.color());
            }
            int ty = b.y() + (b.height() - font.lineHeight) / 2;
            g.drawString(font, item.label(), b.x() + swatch + ctx.spacing(4), ty, style.text(), false);
        }
    }

    /**
     * A plate in the tooltip colours near the hover anchor: the header, then one row per entry
     * with a swatch, the label on the left and the value on the right. The emphasized row is in
     * full text colour, the others muted.
     */
    private static void renderTooltip(GuiGraphics g, GuiContext ctx, ChartOptions options,
        ChartRegions regions, ChartStyle style, ChartInteractionState state,
        ChartTooltipModel tooltip) {
        Font font = ctx.font();
        int pad = ctx.spacing(4);
        int lineH = font.lineHeight;
        int rowGap = ctx.spacing(2);
        ChartTooltipPlacement.Placed p = ChartTooltipPlacement.place(font, tooltip,
            new ChartDatumAnchor(state.anchorX(), state.anchorY()), regions.clip(),
            options.tooltipOptions(), pad, lineH, rowGap);

        if (p.drawConnector()) {
            // From the box point nearest the anchor to the anchor, 1 px wide.
            int sx = Math.max(p.x(), Math.min(p.connectorEndX(), p.x() + p.width() - 1));
            int sy = Math.max(p.y(), Math.min(p.connectorEndY(), p.y() + p.height() - 1));
            ChartHighlightRenderer.lineSeriesEmphasis(g,
                new float[] {sx, sy, p.connectorEndX(), p.connectorEndY()}, style.tooltipBorder(), 1);
        }
        RoundRects.plate(g, p.x(), p.y(), p.width(), p.height(), ctx.theme().radiusSmall(),
            style.tooltipBackground(), style.tooltipBorder());

        int x = p.x() + pad;
        int y = p.y() + pad;
        if (!tooltip.header().isEmpty()) {
            g.drawString(font, tooltip.header(), x, y, style.text(), false);
            y += lineH + rowGap;
        }
        // Placement reserves 20 px per row beyond label and value: a 6 px swatch, a 4 px gap, and
        // at least 10 px between label and value.
        int swatch = 6;
        for (ChartTooltipModel.Row row : tooltip.rows()) {
            int color = row.emphasized() ? style.text() : style.mutedText();
            int sy = y + (lineH - 1 - swatch) / 2;
            g.fill(x, sy, x + swatch, sy + swatch, row.swatchColor());
            g.drawString(font, row.label(), x + swatch + 4, y, color, false);
            int vx = p.x() + p.width() - pad - font.width(row.value());
            g.drawString(font, row.value(), vx, y, color, false);
            y += lineH + rowGap;
        }
    }
}
