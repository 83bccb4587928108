/*
 * Paints a live chart into a given rectangle and keeps chart state from one frame to the next. On
 * each paint it sanitizes the raw model and resolves it against the context's preferred chart
 * kind. It then builds the style and legend, computes regions and scale, and builds polar or
 * cartesian geometry. After that it updates interaction, builds the tooltip and renders. The
 * interaction state is the only field created once and kept. All other fields are recomputed on
 * every paint that passes the size check, and are kept only so the last frame's values stay on the
 * instance.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartDataSanitizer;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartInteractionEngine;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartInteractionState;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartKind;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartLegendLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartLegendModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartOptions;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartPolarLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartPreferenceResolver;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartRegions;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartRenderer;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartScale;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartStyle;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartTooltipModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.LineSeriesRenderer;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.data.UnitFormatter;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Live chart paint for the metrics hub.
 */
public final class MetricsHubChartPaint {
    /**
     * Final and never replaced, so state held by the interaction object survives across paint
     * calls while the geometry around it is rebuilt.
     */
    private final ChartInteractionState interaction = new ChartInteractionState();

    /**
     * These start as empty placeholders so the fields are non-null before the first paint. The
     * exception is style, which stays null until a paint gets past the size check.
     */
    private ChartModel displayModel = ChartModel.empty(Component.empty());
    private ChartOptions displayOptions = ChartOptions.defaults();
    private ChartRegions regions = ChartRegions.empty(Bounds.EMPTY);
    private ChartScale scale = ChartScale.fromModel(displayModel);
    private ChartStyle style;
    private ChartLegendModel legend = new ChartLegendModel(List.of());
    private ChartTooltipModel tooltip = new ChartTooltipModel("", List.of());
    private float[][] screenPoints = new float[0][];
    private ChartPolarLayout polar = new ChartPolarLayout(0, 0, 0, 0, 0F, List.of());
    private List<ChartLegendLayout.Hit> legendHits = List.of();

    public void paint(
            GuiGraphics graphics,
            GuiContext ctx,
            int x,
            int y,
            int width,
            int height,
            ChartModel rawModel) {
        // Rectangles under 8 px in either direction draw nothing and leave all fields as they were
        // after the previous paint. For example, width 7 returns here.
        if (width < 8 || height < 8) {
            return;
        }
        // Options are rebuilt on each call. The chart's own title and legend are turned off, and
        // axis and tooltip values are formatted by UnitFormatter.
        ChartOptions options = ChartOptions.builder()
                .showInternalTitle(false)
                .legend(false)
                .valueFormatter(UnitFormatter::formatChartAxis)
                .tooltipValueFormatter(UnitFormatter::formatChartTooltip)
                .build();
        // The raw model is sanitized before resolution. The resolved model and options, not the
        // inputs, are what every later step uses.
        ChartPreferenceResolver.ResolvedChart resolved = ChartPreferenceResolver.resolve(
                ChartDataSanitizer.sanitize(rawModel),
                options,
                ctx.chartPreferenceKind());
        displayModel = resolved.model();
        displayOptions = resolved.options();
        style = ChartStyle.from(ctx.theme());
        legend = ChartLayout.buildLegend(displayModel, displayOptions, style, ctx);
        // The legend is built first and then replaced with an empty one if it should not show, so
        // layout and hit testing never reserve space for a hidden legend.
        if (!ChartLayout.shouldShowLegend(displayModel, displayOptions)) {
            legend = new ChartLegendModel(List.of());
        }
        Bounds full = new Bounds(x, y, width, height);
        regions = ChartLayout.compute(ctx, full, displayModel, displayOptions, legend);
        scale = ChartScale.fromModel(displayModel);
        // The compact legend is used only for a polar chart with more than 6 items. A polar model
        // with 7 items is compact, while a cartesian model is never compact whatever its size.
        boolean compactLegend = displayModel.isPolar() && legend.items().size() > 6;
        legendHits = ChartLegendLayout.layoutHits(ctx, legend, regions.legend(), compactLegend);
        // Polar geometry is taken from the first series only. It is laid out as a donut if either
        // the model kind is DONUT or the options ask for a donut.
        if (displayModel.isPolar() && !displayModel.isEmpty()) {
            polar = ChartPolarLayout.compute(
                    ctx,
                    regions.plot(),
                    displayModel.series().get(0),
                    displayModel.kind() == ChartKind.DONUT
                            || displayOptions.donut());
        } else {
            // Resetting to an empty layout stops polar geometry from an earlier frame from
            // reaching the interaction and render steps.
            polar = new ChartPolarLayout(0, 0, 0, 0, 0F, List.of());
        }
        // A model that is neither polar nor cartesian, or that is empty, ends up with both empty
        // geometry values.
        if (displayModel.isCartesian() && !displayModel.isEmpty()) {
            screenPoints = LineSeriesRenderer.buildScreenPoints(displayModel, scale, regions.plot());
        } else {
            screenPoints = new float[0][];
        }
        // The interaction update needs the points, the polar layout and the legend hits computed
        // above, so it must come after them. The tooltip is built from the updated interaction.
        ChartInteractionEngine.update(
                ctx, displayModel, displayOptions, regions, scale, interaction, screenPoints, polar, legendHits);
        tooltip = ChartInteractionEngine.buildTooltip(displayModel, displayOptions, style, ctx, interaction, scale);
        // Rendering receives every value computed in this call, tooltip included, so it draws
        // exactly the state just resolved.
        ChartRenderer.render(
                graphics,
                ctx,
                displayModel,
                displayOptions,
                regions,
                scale,
                style,
                legend,
                interaction,
                screenPoints,
                polar,
                legendHits,
                tooltip);
    }
}
