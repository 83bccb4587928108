package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/** A single 2D sample. X is the independent axis value, Y is the dependent value. */
public record ChartPoint(double x, double y, String categoryLabel) {
    /**
     * Plain points carry a null category label.
     */
    public ChartPoint(double x, double y) {
        this(x, y, null);
    }

    public static ChartPoint of(double x, double y) {
        return new ChartPoint(x, y);
    }

    /**
     * The index becomes x and the float value is widened to double.
     */
    public static ChartPoint index(int index, float value) {
        return new ChartPoint(index, value);
    }

    public static ChartPoint labeled(int index, float value, String label) {
        return new ChartPoint(index, value, label);
    }
}
