package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** Applies the user's chart preference to a sanitized model and its options. */
public final class ChartPreferenceResolver {

    /**
     * The model and options that rendering and interaction use.
     */
    public record ResolvedChart(ChartModel model, ChartOptions options) {
    }

    /**
     * Static helpers only; never instantiated.
     */
    private ChartPreferenceResolver() {}

    /**
     * AUTO keeps the model and options as given. Null options (ChartWidget.setOptions allows
     * them) resolve to the defaults, so options() is never null.
     */
    public static ResolvedChart resolve(ChartModel model, ChartOptions options, ChartPreferenceKind kind) {
        return new ResolvedChart(model, options == null ? ChartOptions.defaults() : options);
    }
}
