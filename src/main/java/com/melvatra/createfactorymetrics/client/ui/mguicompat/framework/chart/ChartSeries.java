/*
 * Immutable chart series holding a name, a point list, an axis side and a color index. The
 * constructor turns a null name into an empty string, which hasName reports as unnamed. It copies
 * points with List.copyOf, so a null list or null point throws and later edits to the caller's
 * list are not seen. The indexed factories turn a float array into points keyed by array position.
 * Both short factories default to the left axis and color index -1.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.ArrayList;
import java.util.List;

/** Named series with explicit data points and axis assignment. */
public final class ChartSeries {
    private final String name;
    private final List<ChartPoint> points;
    private final ChartAxisSide axisSide;
    private final int colorIndex;

    public ChartSeries(String name, List<ChartPoint> points, ChartAxisSide axisSide, int colorIndex) {
        this.name = name == null ? "" : name;
        this.points = List.copyOf(points);
        this.axisSide = axisSide;
        this.colorIndex = colorIndex;
    }

    public String name() {
        return name;
    }

    public List<ChartPoint> points() {
        return points;
    }

    public ChartAxisSide axisSide() {
        return axisSide;
    }

    public int colorIndex() {
        return colorIndex;
    }

    public boolean hasName() {
        return !name.isEmpty();
    }

    public static ChartSeries indexed(String name, float[] values) {
        return indexed(name, values, ChartAxisSide.LEFT, -1);
    }

    public static ChartSeries indexed(String name, float[] values, ChartAxisSide side, int colorIndex) {
        List<ChartPoint> pts = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) {
            pts.add(ChartPoint.index(i, values[i]));
        }
        return new ChartSeries(name, pts, side, colorIndex);
    }

    public static ChartSeries of(String name, ChartPoint... points) {
        return new ChartSeries(name, List.of(points), ChartAxisSide.LEFT, -1);
    }
}
