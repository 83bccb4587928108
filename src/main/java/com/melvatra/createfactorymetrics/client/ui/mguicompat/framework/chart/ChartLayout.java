/*
 * Splits a chart's bounds into stacked title, legend and plot regions, and builds the legend items
 * shown there. compute moves a y cursor down from the top padding, reserving the title row and the
 * wrapped legend height only when they will be drawn. It then subtracts axis gutters from the
 * remaining space for cartesian charts. The legend model from buildLegend is what compute
 * measures, and its item ids are series indices, or point indices for polar charts.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubSeriesColors;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Region layout for title, legend and plot.
 * Accounts for Y/X axis gutters and legend rows.
 */
public final class ChartLayout {

    private ChartLayout() {}

    public static ChartRegions compute(GuiContext ctx, Bounds bounds, ChartModel model,
        ChartOptions options, ChartLegendModel legend) {
        // Empty bounds short-circuit to empty regions before any measuring.
        if (bounds.isEmpty()) {
            return ChartRegions.empty(bounds);
        }
        var font = ctx.font();
        int pad = ctx.spacing(6);
        int gap = ctx.spacing(4);
        int y = bounds.y() + pad;
        int innerW = bounds.width() - pad * 2;

        Bounds title = Bounds.EMPTY;
        // The title row costs a line height plus gap, and only when the option is on and the text
        // is non-empty.
        if (options.showInternalTitle() && !model.title().getString().isEmpty()) {
            int th = font.lineHeight + gap;
            title = new Bounds(bounds.x() + pad, y, innerW, th);
            y += th;
        }

        Bounds legendBounds = Bounds.EMPTY;
        if (options.legend() && !legend.isEmpty()) {
            // Polar legends with more than six items are measured with the smaller compact swatch.
            boolean compact = model.isPolar() && legend.items().size() > 6;
            int lh = measureLegendHeight(ctx, legend, innerW, gap, compact);
            legendBounds = new Bounds(bounds.x() + pad, y, innerW, lh);
            y += lh + gap;
        }

        int leftGutter = 0;
        int rightGutter = 0;
        int bottomGutter = 0;
        // Axis gutters apply only to cartesian charts, and the right gutter also needs DUAL_AXIS
        // with the right axis enabled.
        if (model.isCartesian()) {
            if (options.yAxis()) {
                leftGutter = measureYAxisGutter(ctx, model, options, ChartAxisSide.LEFT);
            }
            if (model.kind() == ChartKind.DUAL_AXIS && options.rightYAxis()) {
                rightGutter = measureYAxisGutter(ctx, model, options, ChartAxisSide.RIGHT);
            }
            if (options.xAxis()) {
                bottomGutter = font.lineHeight + ctx.spacing(6);
            }
        }

        // Example with pad 6, no title or legend, bounds 0,0 sized 200x100, a left gutter of 30
        // and a bottom gutter of 15: the plot sits at 36,12 with size 158x67. Width and height
        // clamp to 1, so tiny bounds still give a non-empty plot.
        int plotX = bounds.x() + pad + leftGutter;
        int plotY = y + pad;
        int plotW = Math.max(1, bounds.width() - pad * 2 - leftGutter - rightGutter);
        int plotH = Math.max(1, bounds.bottom() - plotY - pad - bottomGutter);
        Bounds plot = new Bounds(plotX, plotY, plotW, plotH);

        return new ChartRegions(bounds, title, legendBounds, plot, bounds, leftGutter, rightGutter,
            bottomGutter);
    }

    public static ChartLegendModel buildLegend(ChartModel model, ChartOptions options,
        ChartStyle style, GuiContext ctx) {
        // A disabled legend yields no items.
        if (!options.legend()) {
            return new ChartLegendModel(List.of());
        }
        List<ChartLegendModel.Item> items = new ArrayList<>();
        // Polar charts get one item per point of the first series, with the point index as id and
        // as palette slot.
        if (model.isPolar() && !model.series().isEmpty()) {
            ChartSeries s = model.series().get(0);
            for (int i = 0; i < s.points().size(); i++) {
                ChartPoint p = s.points().get(i);
                String label = p.categoryLabel() != null && !p.categoryLabel().isEmpty()
                    ? p.categoryLabel()
                    : (s.hasName() && s.points().size() == 1 ? s.name() : "Slice " + (i + 1));
                items.add(new ChartLegendModel.Item(label, style.seriesColor(ctx.theme(), i), i));
            }
        } else {
            boolean multi = model.series().size() > 1;
            for (int i = 0; i < model.series().size(); i++) {
                ChartSeries s = model.series().get(i);
                // A lone unnamed series gets no legend item, while with several series, unnamed
                // ones become "Series n".
                if (!multi && !s.hasName()) {
                    continue;
                }
                String label = s.hasName() ? s.name() : "Series " + (i + 1);
                if (model.kind() == ChartKind.DUAL_AXIS) {
                    // Dual-axis labels are suffixed with the axis side the series is plotted
                    // against.
                    label = label + (s.axisSide() == ChartAxisSide.RIGHT ? " (R)" : " (L)");
                }
                items.add(
                    new ChartLegendModel.Item(label, seriesLegendColor(style, ctx, s, i), i));
            }
        }
        return new ChartLegendModel(items);
    }

    /**
     * Decides visibility apart from buildLegend. Multi-line and dual-axis charts always show a
     * legend, polar charts need more than one slice, and other kinds need several series or one
     * named series.
     */
    public static boolean shouldShowLegend(ChartModel model, ChartOptions options) {
        if (!options.legend()) {
            return false;
        }
        if (model.kind() == ChartKind.MULTI_LINE || model.kind() == ChartKind.DUAL_AXIS) {
            return true;
        }
        if (model.isPolar()) {
            return !model.series().isEmpty() && model.series().get(0).points().size() > 1;
        }
        if (model.series().size() > 1) {
            return true;
        }
        return model.series().size() == 1 && model.series().get(0).hasName();
    }

    private static int measureYAxisGutter(GuiContext ctx, ChartModel model, ChartOptions options,
        ChartAxisSide side) {
        var font = ctx.font();
        // Samples six evenly spaced values across the side's y range, e.g. 0, 20, 40, 60, 80 and
        // 100 for a 0 to 100 range. It reserves the widest formatted label, never narrower than
        // "0", plus spacing.
        ChartScale scale = ChartScale.fromModel(model);
        int maxW = font.width("0");
        int ticks = 5;
        for (int i = 0; i <= ticks; i++) {
            double t = (double) i / ticks;
            double v = scale.yMin(side) + (scale.yMax(side) - scale.yMin(side)) * t;
            maxW = Math.max(maxW, font.width(options.formatValue(v)));
        }
        return maxW + ctx.spacing(8);
    }

    private static int measureLegendHeight(GuiContext ctx, ChartLegendModel legend, int maxWidth,
        int gap, boolean compact) {
        var font = ctx.font();
        int swatch = compact ? ctx.spacing(6) : ctx.spacing(8);
        if (compact) {
            gap = ctx.spacing(4);
        }
        int rowH = Math.max(swatch, font.lineHeight);
        int rows = 1;
        int x = 0;
        // Simulates left-to-right wrapping: an item wraps when it would pass maxWidth. The first
        // item of a row never wraps, even if it is wider.
        for (ChartLegendModel.Item item : legend.items()) {
            int w = swatch + ctx.spacing(4) + font.width(item.label());
            if (x > 0 && x + gap + w > maxWidth) {
                rows++;
                x = 0;
            }
            x += (x == 0 ? 0 : gap) + w;
        }
        // Example with row height 9 and gap 4: items 40, 40 and 30 wide in 100 pixels fit
        // 40+4+40=84, then 84+4+30=118 wraps. That gives 2 rows and a height of 9*2+4=22 pixels.
        return rows * rowH + Math.max(0, rows - 1) * gap;
    }

    private static int seriesLegendColor(ChartStyle style, GuiContext ctx, ChartSeries series,
        int fallbackIndex) {
        // Explicit colour indices are made opaque. Otherwise the theme palette slot follows the
        // series position, matching the line tooltip colours.
        if (series.colorIndex() >= 0) {
            return 0xff000000 | MetricsHubSeriesColors.color(series.colorIndex());
        }
        return style.seriesColor(ctx.theme(), fallbackIndex);
    }
}
