/*
 * Holds one chart's data: its kind, series, three axes and optional OHLC bars. The static
 * factories set up the series and axes for each common chart kind. The classification methods let
 * renderers branch on kind. Both list fields are stored as unmodifiable copies.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class ChartModel {
    private final Component title;
    private final ChartKind kind;
    private final List<ChartSeries> series;
    private final ChartAxis xAxis;
    private final ChartAxis leftYAxis;
    private final ChartAxis rightYAxis;
    private final List<OhlcBar> ohlcBars;

    public ChartModel(Component title, ChartKind kind, List<ChartSeries> series,
                      ChartAxis xAxis, ChartAxis leftYAxis, ChartAxis rightYAxis) {
        // Delegates with no OHLC bars.
        this(title, kind, series, xAxis, leftYAxis, rightYAxis, List.of());
    }

    public ChartModel(Component title, ChartKind kind, List<ChartSeries> series,
                      ChartAxis xAxis, ChartAxis leftYAxis, ChartAxis rightYAxis,
                      List<OhlcBar> ohlcBars) {
        // List.copyOf throws NullPointerException for a null series list or a null element. A null
        // ohlcBars becomes an empty list, but kind and the axes are stored exactly as given.
        this.title = title == null ? Component.empty() : title;
        this.kind = kind;
        this.series = List.copyOf(series);
        this.xAxis = xAxis;
        this.leftYAxis = leftYAxis;
        this.rightYAxis = rightYAxis;
        this.ohlcBars = ohlcBars == null ? List.of() : List.copyOf(ohlcBars);
    }

    public List<OhlcBar> ohlcBars() {
        return ohlcBars;
    }

    public Component title() {
        return title;
    }

    public ChartKind kind() {
        return kind;
    }

    public List<ChartSeries> series() {
        return series;
    }

    public ChartAxis xAxis() {
        return xAxis;
    }

    public ChartAxis leftYAxis() {
        return leftYAxis;
    }

    public ChartAxis rightYAxis() {
        return rightYAxis;
    }

    /**
     * The model is empty when its kind is EMPTY, when it has no series, or when every series has
     * no points; one point in any series makes it non-empty.
     */
    public boolean isEmpty() {
        if (kind == ChartKind.EMPTY) return true;
        if (series.isEmpty()) return true;
        for (ChartSeries s : series) {
            if (!s.points().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isCartesian() {
        // BAR counts as cartesian but is left out of showsHoverGuide. PIE and DONUT are polar, and
        // EMPTY is neither.
        return kind == ChartKind.LINE
            || kind == ChartKind.MULTI_LINE
            || kind == ChartKind.BAR
            || kind == ChartKind.DUAL_AXIS
            || kind == ChartKind.STOCK_LINE
            || kind == ChartKind.STOCK_CANDLE;
    }

    public boolean isPolar() {
        return kind == ChartKind.PIE || kind == ChartKind.DONUT;
    }

    public boolean showsHoverGuide() {
        return kind == ChartKind.LINE
            || kind == ChartKind.MULTI_LINE
            || kind == ChartKind.DUAL_AXIS
            || kind == ChartKind.STOCK_LINE
            || kind == ChartKind.STOCK_CANDLE;
    }

    public static ChartModel empty(Component title) {
        return new ChartModel(
            title,
            ChartKind.EMPTY,
            List.of(),
            ChartAxis.hidden(),
            ChartAxis.hidden(),
            ChartAxis.hidden()
        );
    }

    /**
     * The x axis uses side NONE, the y axis is on the left and the right axis is hidden; line,
     * lineNamed, multiLine and stockLine all share this axis setup.
     */
    public static ChartModel line(Component title, float[] values) {
        return new ChartModel(
            title,
            ChartKind.LINE,
            List.of(ChartSeries.indexed("", values)),
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.hidden()
        );
    }

    /** Single named line series. */
    public static ChartModel lineNamed(Component title, String seriesName, float[] values) {
        return new ChartModel(
            title,
            ChartKind.LINE,
            List.of(ChartSeries.indexed(seriesName, values)),
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.hidden()
        );
    }

    public static ChartModel multiLine(Component title, List<ChartSeries> series) {
        return new ChartModel(
            title,
            ChartKind.MULTI_LINE,
            series,
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.hidden()
        );
    }

    public static ChartModel bar(Component title, float[] values) {
        return barLabeled(title, null, values);
    }

    /**
     * For example, labels {"A", ""} with values {1, 2, 3} give one labeled point at 0 and plain
     * index points at 1 and 2.
     */
    public static ChartModel barLabeled(Component title, String[] categoryLabels, float[] values) {
        List<ChartPoint> pts = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) {
            // A label is used only if the array exists, reaches index i, and the entry is non-null
            // and non-empty.
            String lab = categoryLabels != null && i < categoryLabels.length ? categoryLabels[i] : null;
            pts.add(lab != null && !lab.isEmpty()
                ? ChartPoint.labeled(i, values[i], lab)
                : ChartPoint.index(i, values[i]));
        }
        return new ChartModel(
            title,
            ChartKind.BAR,
            List.of(new ChartSeries("", pts, ChartAxisSide.LEFT, -1)),
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.hidden()
        );
    }

    /** Single series whose points carry the slice labels; missing labels become "Slice N". */
    public static ChartModel pieLabeled(Component title, String[] labels, float[] values, boolean donut) {
        List<ChartPoint> pts = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) {
            // The 1-based fallback name applies only to indices past the end of labels, or to
            // every index when labels is null.
            String lab = labels != null && i < labels.length ? labels[i] : "Slice " + (i + 1);
            pts.add(ChartPoint.labeled(i, values[i], lab));
        }
        return new ChartModel(
            title,
            donut ? ChartKind.DONUT : ChartKind.PIE,
            List.of(new ChartSeries("", pts, ChartAxisSide.NONE, -1)),
            ChartAxis.hidden(),
            ChartAxis.hidden(),
            ChartAxis.hidden()
        );
    }

    public static ChartModel pie(Component title, float[] slices, boolean donut) {
        return new ChartModel(
            title,
            donut ? ChartKind.DONUT : ChartKind.PIE,
            List.of(ChartSeries.indexed("", slices)),
            ChartAxis.hidden(),
            ChartAxis.hidden(),
            ChartAxis.hidden()
        );
    }

    /**
     * The left series comes first and the right second. List.of rejects a null series.
     */
    public static ChartModel dualAxis(Component title, ChartSeries left, ChartSeries right) {
        return new ChartModel(
            title,
            ChartKind.DUAL_AXIS,
            List.of(left, right),
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.defaults(ChartAxisSide.RIGHT)
        );
    }

    /** Close-price line from a series of closing values. */
    public static ChartModel stockLine(Component title, float[] closes) {
        return new ChartModel(
            title,
            ChartKind.STOCK_LINE,
            List.of(ChartSeries.indexed("Close", closes)),
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.hidden()
        );
    }

    /**
     * The close series is derived from the bars, and the bars themselves are also kept in
     * ohlcBars.
     */
    public static ChartModel stockCandles(Component title, List<OhlcBar> bars) {
        return new ChartModel(
            title,
            ChartKind.STOCK_CANDLE,
            List.of(ChartSeries.indexed("Close", OhlcAggregator.closeSeries(bars))),
            ChartAxis.defaults(ChartAxisSide.NONE),
            ChartAxis.defaults(ChartAxisSide.LEFT),
            ChartAxis.hidden(),
            bars
        );
    }

    /** Each slice as its own {@link ChartSeries} with a single value. */
    public static List<ChartSeries> namedSlices(String[] labels, float[] values) {
        // labels must be non-null because its length is read. For example, labels {"Iron"} with
        // values {3, 5} give series "Iron" [3] and "Slice 2" [5], each carrying its index i.
        List<ChartSeries> out = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) {
            String name = i < labels.length ? labels[i] : "Slice " + (i + 1);
            out.add(ChartSeries.indexed(name, new float[] { values[i] }, ChartAxisSide.NONE, i));
        }
        return out;
    }
}
