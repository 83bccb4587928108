/*
 * Holds chart rendering switches and value/label formatters, built through the mutable Builder.
 * The presets override selected defaults, and toBuilder plus withShowInternalTitle derive changed
 * copies without touching the original. At build time the tooltip formatter falls back to the
 * value formatter unless one was set explicitly.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.function.DoubleFunction;

public final class ChartOptions {
    private final boolean legend;
    private final boolean xAxis;
    private final boolean yAxis;
    private final boolean rightYAxis;
    private final boolean horizontalGrid;
    private final boolean verticalGrid;
    private final boolean tooltip;
    private final boolean hoverHighlight;
    private final boolean hoverGuide;
    private final boolean smoothLines;
    private final int smoothSegments;
    private final boolean donut;
    private final DoubleFunction<String> valueFormatter;
    private final DoubleFunction<String> tooltipValueFormatter;
    private final DoubleFunction<String> xLabelFormatter;
    private final ChartTooltipOptions tooltipOptions;
    private final boolean showInternalTitle;

    /**
     * Builder fields are copied by value, so changing the builder afterwards does not alter this
     * instance.
     */
    private ChartOptions(Builder b) {
        this.legend = b.legend;
        this.xAxis = b.xAxis;
        this.yAxis = b.yAxis;
        this.rightYAxis = b.rightYAxis;
        this.horizontalGrid = b.horizontalGrid;
        this.verticalGrid = b.verticalGrid;
        this.tooltip = b.tooltip;
        this.hoverHighlight = b.hoverHighlight;
        this.hoverGuide = b.hoverGuide;
        this.smoothLines = b.smoothLines;
        this.smoothSegments = b.smoothSegments;
        this.donut = b.donut;
        this.valueFormatter = b.valueFormatter;
        this.tooltipValueFormatter = b.tooltipValueFormatter;
        this.xLabelFormatter = b.xLabelFormatter;
        this.tooltipOptions = b.tooltipOptions;
        this.showInternalTitle = b.showInternalTitle;
    }

    public static ChartOptions defaults() {
        return builder().build();
    }

    /**
     * Turns off the axes, both grids and the hover guide; legend, tooltip and hover highlight keep
     * their defaults (on).
     */
    public static ChartOptions polarDefaults(boolean donut) {
        return builder()
            .xAxis(false)
            .yAxis(false)
            .rightYAxis(false)
            .horizontalGrid(false)
            .verticalGrid(false)
            .hoverGuide(false)
            .donut(donut)
            .build();
    }

    public static ChartOptions categoryBarDefaults(String[] categories) {
        // A null categories array becomes empty, so every x label is "". The caller's array is
        // captured by reference, not copied.
        String[] labels = categories == null ? new String[0] : categories;
        // No tooltip formatter is set, so build gives tooltips the same rounding formatter as
        // values: 2.5 shows as "3".
        return builder()
            .legend(false)
            .rightYAxis(false)
            .horizontalGrid(false)
            .verticalGrid(false)
            .hoverGuide(false)
            .valueFormatter(v -> Long.toString(Math.round(v)))
            .xLabelFormatter(x -> {
                // For example, x = 1.4 rounds to index 1; any index outside the labels gives "".
                int i = (int)Math.round(x);
                return i >= 0 && i < labels.length ? labels[i] : "";
            })
            .build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean legend() {
        return legend;
    }

    public boolean xAxis() {
        return xAxis;
    }

    public boolean yAxis() {
        return yAxis;
    }

    public boolean rightYAxis() {
        return rightYAxis;
    }

    public boolean horizontalGrid() {
        return horizontalGrid;
    }

    public boolean verticalGrid() {
        return verticalGrid;
    }

    public boolean tooltip() {
        return tooltip;
    }

    public boolean hoverHighlight() {
        return hoverHighlight;
    }

    public boolean hoverGuide() {
        return hoverGuide;
    }

    public boolean smoothLines() {
        return smoothLines;
    }

    public int smoothSegments() {
        return smoothSegments;
    }

    public boolean donut() {
        return donut;
    }

    public DoubleFunction<String> valueFormatter() {
        return valueFormatter;
    }

    public DoubleFunction<String> xLabelFormatter() {
        return xLabelFormatter;
    }

    public String formatValue(double v) {
        return valueFormatter.apply(v);
    }

    public String formatTooltipValue(double v) {
        return tooltipValueFormatter.apply(v);
    }

    public String formatX(double x) {
        return xLabelFormatter.apply(x);
    }

    public ChartTooltipOptions tooltipOptions() {
        return tooltipOptions;
    }

    public boolean showInternalTitle() {
        return showInternalTitle;
    }

    /**
     * Passing tooltipValueFormatter through its setter marks it as explicitly set. A copy
     * therefore keeps its old tooltip formatter even if valueFormatter is changed on the builder
     * later: defaults().toBuilder().valueFormatter(f).build() still formats tooltips with
     * defaultFormat.
     */
    public Builder toBuilder() {
        return builder()
            .legend(legend)
            .xAxis(xAxis)
            .yAxis(yAxis)
            .rightYAxis(rightYAxis)
            .horizontalGrid(horizontalGrid)
            .verticalGrid(verticalGrid)
            .tooltip(tooltip)
            .hoverHighlight(hoverHighlight)
            .hoverGuide(hoverGuide)
            .smoothLines(smoothLines)
            .smoothSegments(smoothSegments)
            .donut(donut)
            .valueFormatter(valueFormatter)
            .tooltipValueFormatter(tooltipValueFormatter)
            .xLabelFormatter(xLabelFormatter)
            .tooltipOptions(tooltipOptions)
            .showInternalTitle(showInternalTitle);
    }

    /**
     * Returns a new instance and leaves this one unchanged.
     */
    public ChartOptions withShowInternalTitle(boolean v) {
        return toBuilder().showInternalTitle(v).build();
    }

    public static final class Builder {
        /**
         * Builder defaults: everything is on except the vertical grid and donut, with 8 smoothing
         * segments per span.
         */
        private boolean legend = true;
        private boolean xAxis = true;
        private boolean yAxis = true;
        private boolean rightYAxis = true;
        private boolean horizontalGrid = true;
        private boolean verticalGrid = false;
        private boolean tooltip = true;
        private boolean hoverHighlight = true;
        private boolean hoverGuide = true;
        private boolean smoothLines = true;
        private int smoothSegments = 8;
        private boolean donut = false;
        private DoubleFunction<String> valueFormatter = ChartOptions::defaultFormat;
        private DoubleFunction<String> tooltipValueFormatter = ChartOptions::defaultFormat;
        /**
         * Records whether tooltipValueFormatter was called, so build knows whether to copy
         * valueFormatter into it.
         */
        private boolean tooltipFormatterSet;
        private DoubleFunction<String> xLabelFormatter = ChartOptions::defaultXFormat;
        private ChartTooltipOptions tooltipOptions = ChartTooltipOptions.defaults();
        private boolean showInternalTitle = true;

        public Builder legend(boolean v) {
            legend = v;
            return this;
        }

        public Builder xAxis(boolean v) {
            xAxis = v;
            return this;
        }

        public Builder yAxis(boolean v) {
            yAxis = v;
            return this;
        }

        public Builder rightYAxis(boolean v) {
            rightYAxis = v;
            return this;
        }

        public Builder horizontalGrid(boolean v) {
            horizontalGrid = v;
            return this;
        }

        public Builder verticalGrid(boolean v) {
            verticalGrid = v;
            return this;
        }

        public Builder tooltip(boolean v) {
            tooltip = v;
            return this;
        }

        public Builder tooltipOptions(ChartTooltipOptions options) {
            // A null argument resets to the default tooltip options.
            this.tooltipOptions = options == null ? ChartTooltipOptions.defaults() : options;
            return this;
        }

        public Builder tooltipConnector(boolean enabled) {
            // This changes the tooltip options as they are at the moment of the call, so a later
            // tooltipOptions call replaces it; order of calls matters.
            this.tooltipOptions = this.tooltipOptions.withConnector(enabled);
            return this;
        }

        public Builder hoverHighlight(boolean v) {
            hoverHighlight = v;
            return this;
        }

        public Builder hoverGuide(boolean v) {
            hoverGuide = v;
            return this;
        }

        public Builder smoothLines(boolean v) {
            smoothLines = v;
            return this;
        }

        public Builder smoothSegments(int segmentsPerSpan) {
            // Values below 1 are clamped up, so 0 or -3 becomes 1.
            this.smoothSegments = Math.max(1, segmentsPerSpan);
            return this;
        }

        public Builder donut(boolean v) {
            donut = v;
            return this;
        }

        public Builder valueFormatter(DoubleFunction<String> f) {
            valueFormatter = f;
            return this;
        }

        public Builder tooltipValueFormatter(DoubleFunction<String> f) {
            tooltipValueFormatter = f;
            tooltipFormatterSet = true;
            return this;
        }

        public Builder xLabelFormatter(DoubleFunction<String> f) {
            xLabelFormatter = f;
            return this;
        }

        public Builder showInternalTitle(boolean v) {
            showInternalTitle = v;
            return this;
        }

        public ChartOptions build() {
            // The fallback happens here, not in valueFormatter, so it uses whichever value
            // formatter was set last.
            if (!tooltipFormatterSet) {
                tooltipValueFormatter = valueFormatter;
            }
            return new ChartOptions(this);
        }
    }

    private static String defaultFormat(double v) {
        // Whole numbers print without decimals (3.0 gives "3"). Others get one decimal in the
        // default locale's format, so 2.34 gives "2.3".
        if (v == (long)v) {
            return Long.toString((long)v);
        }
        return String.format("%.1f", v);
    }

    private static String defaultXFormat(double x) {
        // Non-integer x values are rounded to no decimals by String.format: 2.4 gives "2" and 2.5
        // gives "3".
        if (x == (long)x) {
            return Long.toString((long)x);
        }
        return String.format("%.0f", x);
    }
}
