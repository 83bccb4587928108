/*
 * Chart component that owns a source model and options, and on each layout derives the display
 * model and options actually drawn by sanitizing the model and applying the context's chart
 * preference. Layout then builds the style, legend, regions, scale, legend hit boxes and polar
 * geometry, and caches screen points. Tick feeds this geometry to the interaction engine and
 * rebuilds the tooltip. Render draws everything, running layout first when needed.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiErrorBoundary;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiSystem;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutPhase;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Single public framework chart component for a model payload family. */
public class ChartWidget extends GuiComponent {
    private ChartModel model;
    private ChartOptions options;
    private ChartModel displayModel;
    private ChartOptions displayOptions;
    /**
     * Kept across layouts, so interaction state survives a relayout.
     */
    private final ChartInteractionState interaction = new ChartInteractionState();

    private ChartRegions regions = ChartRegions.empty(Bounds.EMPTY);
    private ChartScale scale = ChartScale.fromModel(ChartModel.empty(Component.empty()));
    private ChartStyle style;
    private ChartLegendModel legend = new ChartLegendModel(List.of());
    private ChartTooltipModel tooltip = new ChartTooltipModel("", List.of());

    private float[][] screenPoints = new float[0][];
    private ChartPolarLayout polar = new ChartPolarLayout(0, 0, 0, 0, 0f, List.of());
    private List<ChartLegendLayout.Hit> legendHits = List.of();
    /**
     * Plot bounds used by the last point rebuild. Null forces a rebuild on the next layout, since
     * equals against null fails.
     */
    private Bounds lastPlot = Bounds.EMPTY;

    public ChartWidget(String id, ChartModel model, ChartOptions options) {
        super(id);
        this.model = model;
        // A null options argument becomes the defaults here. The display fields equal the inputs
        // until the first layout replaces them.
        this.options = options == null ? ChartOptions.defaults() : options;
        this.displayModel = this.model;
        this.displayOptions = this.options;
    }

    public ChartModel model() {
        return model;
    }

    public ChartOptions options() {
        return options;
    }

    public void setModel(ChartModel model) {
        this.model = model;
        // Clearing lastPlot makes the next layout rebuild screen points even if the plot bounds
        // did not move.
        lastPlot = null;
        markLayoutDirty();
    }

    public void setOptions(ChartOptions options) {
        this.options = options;
        lastPlot = null;
        markLayoutDirty();
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // Height is the preferred height, else maxHeight (spacing(120) when maxHeight is 0 or
        // less) kept between spacing(72) and spacing(120). Width falls back from the preferred
        // width to maxWidth and then to the height. With spacings of 72 and 120 and maxHeight 300,
        // h is 120.
        int h = lc.prefHeight() > 0
                ? lc.prefHeight()
                : Math.max(ctx.spacing(72), Math.min(maxHeight > 0 ? maxHeight : ctx.spacing(120), ctx.spacing(120)));
        int w = lc.prefWidth() > 0 ? lc.prefWidth() : maxWidth > 0 ? maxWidth : h;
        return Size.of(Math.max(1, w), h);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // Sanitizing runs before preference resolution, and every step below reads only the
        // resolved display model and options.
        ChartPreferenceResolver.ResolvedChart resolved = ChartPreferenceResolver.resolve(
                ChartDataSanitizer.sanitize(model), options, ctx.chartPreferenceKind());
        displayModel = resolved.model();
        displayOptions = resolved.options();
        style = ChartStyle.from(ctx.theme());
        // The legend is built before the regions because ChartLayout.compute takes it as input.
        // Hiding the legend swaps in an empty model rather than null.
        legend = ChartLayout.buildLegend(displayModel, displayOptions, style, ctx);
        if (!ChartLayout.shouldShowLegend(displayModel, displayOptions)) {
            legend = new ChartLegendModel(List.of());
        }
        regions = ChartLayout.compute(ctx, available, displayModel, displayOptions, legend);
        scale = ChartScale.fromModel(displayModel);
        // Polar charts with more than six legend items get the compact legend hit layout.
        boolean compactLegend = displayModel.isPolar() && legend.items().size() > 6;
        legendHits = ChartLegendLayout.layoutHits(ctx, legend, regions.legend(), compactLegend);
        // Only the first series feeds the polar layout. A donut is chosen by either the model kind
        // or the donut option.
        if (displayModel.isPolar() && !displayModel.isEmpty()) {
            polar = ChartPolarLayout.compute(ctx, regions.plot(), displayModel.series().get(0),
                    displayModel.kind() == ChartKind.DONUT || displayOptions.donut());
        } else {
            polar = new ChartPolarLayout(0, 0, 0, 0, 0f, List.of());
        }
        // Screen points are rebuilt when the plot bounds differ from the last layout, or after
        // setModel or setOptions cleared lastPlot.
        if (!regions.plot().equals(lastPlot)) {
            rebuildPoints();
            lastPlot = regions.plot();
        }
        applyLayout(available);
    }

    @Override
    public void tick(GuiContext ctx) {
        // Interaction is updated from the geometry cached by the last layout, and only then is the
        // tooltip rebuilt from the new state.
        ChartInteractionEngine.update(ctx, displayModel, displayOptions, regions, scale,
                interaction, screenPoints, polar, legendHits);
        tooltip = ChartInteractionEngine.buildTooltip(displayModel, displayOptions, style, ctx, interaction, scale);
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        if (style == null) {
            style = ChartStyle.from(ctx.theme());
        }
        // Layout runs here when the widget has bounds but is not laid out, or when a non-empty
        // polar chart has a slice sum of zero or less.
        if (!bounds().isEmpty() && (layoutPhase() != LayoutPhase.LAID_OUT
                || displayModel.isPolar() && !displayModel.isEmpty() && polar.sum() <= 0f)) {
            layout(ctx, bounds());
        }
        GuiErrorBoundary.runVoid(GuiSystem.CHART, screenName(), this, "chartRender", () -> ChartRenderer.render(graphics,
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
                tooltip));
    }

    private void rebuildPoints() {
        // Reads scale and regions, so it must run after both are computed in layout.
        if (displayModel.isCartesian() && !displayModel.isEmpty()) {
            screenPoints = LineSeriesRenderer.buildScreenPoints(displayModel, scale, regions.plot());
        } else {
            screenPoints = new float[0][];
        }
    }
}
