/*
 * Static factories that build a ChartModel of the wanted kind and wrap it, with ChartOptions, in a
 * new ChartWidget through widget. String titles become literal text components. Most factories
 * pass default options. Bars built from bare values turn the hover guide off, and category bars
 * take options derived from their labels. Pie and donut charts take polar defaults whose flag
 * matches the one given to the model.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Fluent factory for {@link ChartWidget} — the primary chart entry point. */
public final class Chart {
    private Chart() {
    }

    public static ChartWidget line(String id, String title, float[] values) {
        return widget(id, ChartModel.line(Component.literal(title), values), ChartOptions.defaults());
    }

    public static ChartWidget line(String id, Component title, float[] values) {
        return widget(id, ChartModel.line(title, values), ChartOptions.defaults());
    }

    public static ChartWidget line(String id, String title, float[] values, ChartOptions options) {
        return widget(id, ChartModel.line(Component.literal(title), values), options);
    }

    public static ChartWidget multiLine(String id, String title, List<ChartSeries> series) {
        return widget(id, ChartModel.multiLine(Component.literal(title), series), ChartOptions.defaults());
    }

    /**
     * Unlike the other value-only factories, plain bars get the hover guide turned off.
     */
    public static ChartWidget bar(String id, String title, float[] values) {
        return widget(id, ChartModel.bar(Component.literal(title), values),
                ChartOptions.builder().hoverGuide(false).build());
    }

    /** Vertical bars with category X labels. */
    public static ChartWidget bar(String id, Component title, String[] categoryLabels, float[] values, ChartOptions options) {
        return widget(id, ChartModel.barLabeled(title, categoryLabels, values), options);
    }

    /**
     * The category labels feed both the model's X labels and the options built from them.
     */
    public static ChartWidget barCategories(String id, Component title, String[] categories, float[] values) {
        return bar(id, title, categories, values, ChartOptions.categoryBarDefaults(categories));
    }

    /**
     * The same true flag goes to the model and to the polar options, so both describe a donut.
     */
    public static ChartWidget donut(String id, Component title, String[] labels, float[] slices) {
        return widget(id, ChartModel.pieLabeled(title, labels, slices, true), ChartOptions.polarDefaults(true));
    }

    public static ChartWidget pie(String id, String title, float[] slices) {
        return widget(id, ChartModel.pie(Component.literal(title), slices, false), ChartOptions.polarDefaults(false));
    }

    public static ChartWidget donut(String id, String title, float[] slices) {
        return widget(id, ChartModel.pie(Component.literal(title), slices, true), ChartOptions.polarDefaults(true));
    }

    public static ChartWidget dualAxis(String id, String title, ChartSeries left, ChartSeries right) {
        return widget(id, ChartModel.dualAxis(Component.literal(title), left, right), ChartOptions.defaults());
    }

    /**
     * Wraps the raw arrays as series named "Left" and "Right", bound to the LEFT and RIGHT axes
     * respectively.
     */
    public static ChartWidget dualAxis(String id, String title, float[] left, float[] right) {
        return dualAxis(id, title,
                ChartSeries.indexed("Left", left, ChartAxisSide.LEFT, 0),
                ChartSeries.indexed("Right", right, ChartAxisSide.RIGHT, 1));
    }

    public static ChartWidget stockLine(String id, String title, float[] closes) {
        return widget(id, ChartModel.stockLine(Component.literal(title), closes), ChartOptions.defaults());
    }

    public static ChartWidget stockCandles(String id, String title, List<OhlcBar> bars) {
        return widget(id, ChartModel.stockCandles(Component.literal(title), bars), ChartOptions.defaults());
    }

    public static ChartWidget empty(String id, String title) {
        return widget(id, ChartModel.empty(Component.literal(title)), ChartOptions.defaults());
    }

    /**
     * Every factory ends here, so this is the one place a widget is constructed.
     */
    public static ChartWidget widget(String id, ChartModel model, ChartOptions options) {
        return new ChartWidget(id, model, options);
    }
}
