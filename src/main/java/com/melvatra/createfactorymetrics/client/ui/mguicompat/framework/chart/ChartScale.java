/*
 * Maps chart data values to pixel positions inside a plot rectangle and finds the data point
 * nearest a mouse column. fromModel scans every point of a ChartModel once to get the X range and
 * separate left and right Y ranges, then pads and rounds them with forcedYMargins, niceCeil and
 * niceFloor. Bar charts instead get a zero-based integer count axis. The result is immutable:
 * withYDomain returns a copy with new Y bounds, and toX, toY and the nearest-point searches all
 * read the same stored ranges.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;

import java.util.List;

/**
 * The constructor does not check its ranges, but toX and toY divide by max minus min, so fromModel
 * and withYDomain both widen any empty or inverted range by 1.
 */
public final class ChartScale {
    private final double xMin;
    private final double xMax;
    private final double yMin;
    private final double yMax;
    private final double yRightMin;
    private final double yRightMax;
    /**
     * When false, the right-axis bounds are ignored and every side reads the left range.
     */
    private final boolean dualY;

    public ChartScale(double xMin, double xMax, double yMin, double yMax,
                      double yRightMin, double yRightMax, boolean dualY) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        this.yRightMin = yRightMin;
        this.yRightMax = yRightMax;
        this.dualY = dualY;
    }

    public static ChartScale fromModel(ChartModel model) {
        double xMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY;
        double yLeftMin = Double.POSITIVE_INFINITY;
        double yLeftMax = Double.NEGATIVE_INFINITY;
        double yRightMin = Double.POSITIVE_INFINITY;
        double yRightMax = Double.NEGATIVE_INFINITY;
        double yLeftSum = 0.0;
        int yLeftCount = 0;
        double yRightSum = 0.0;
        int yRightCount = 0;
        boolean dual = model.kind() == ChartKind.DUAL_AXIS;
        for (ChartSeries s : model.series()) {
            // Outside DUAL_AXIS charts, a series marked RIGHT still feeds the left range.
            boolean right = dual && s.axisSide() == ChartAxisSide.RIGHT;
            for (ChartPoint p : s.points()) {
                xMin = Math.min(xMin, p.x());
                xMax = Math.max(xMax, p.x());
                if (right) {
                    yRightMin = Math.min(yRightMin, p.y());
                    yRightMax = Math.max(yRightMax, p.y());
                    yRightSum += p.y();
                    yRightCount++;
                } else {
                    yLeftMin = Math.min(yLeftMin, p.y());
                    yLeftMax = Math.max(yLeftMax, p.y());
                    yLeftSum += p.y();
                    yLeftCount++;
                }
            }
        }
        // An infinite minimum means no points were seen, so a unit range is used instead.
        if (!Double.isFinite(xMin)) {
            xMin = 0.0;
            xMax = 1.0;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1.0;
        }
        if (!Double.isFinite(yLeftMin)) {
            yLeftMin = 0.0;
            yLeftMax = 1.0;
        }
        if (yLeftMax <= yLeftMin) {
            yLeftMax = yLeftMin + 1.0;
        }
        if (model.kind() == ChartKind.BAR) {
            yLeftMin = 0.0;
            // With a maximum of 3.2, the bar axis becomes 0 to 4.
            yLeftMax = niceCountAxisMax(model, yLeftMax);
        } else {
            double leftAvg = yLeftCount > 0 ? yLeftSum / yLeftCount : yLeftMax;
            double[] left = forcedYMargins(yLeftMin, yLeftMax, leftAvg);
            yLeftMin = left[0];
            yLeftMax = left[1];
        }
        // If no series used the right axis, it takes the already padded left range so both axes
        // match.
        if (!Double.isFinite(yRightMin)) {
            yRightMin = yLeftMin;
            yRightMax = yLeftMax;
        } else {
            double rightAvg = yRightCount > 0 ? yRightSum / yRightCount : yRightMax;
            double[] right = forcedYMargins(yRightMin, yRightMax, rightAvg);
            yRightMin = right[0];
            yRightMax = right[1];
        }
        if (yRightMax <= yRightMin) {
            yRightMax = yRightMin + 1.0;
        }
        return new ChartScale(xMin, xMax, yLeftMin, yLeftMax, yRightMin, yRightMax, dual);
    }

    // Pads the Y range around the average by 20% and rounds the bounds to nice values.
    static double[] forcedYMargins(double dataMin, double dataMax, double average) {
        // The absolute value is used, so the padding is sized by the average's magnitude even for
        // negative data.
        double avg = Math.abs(average);
        // When the average is near zero, the larger data extreme sizes the padding; if both are
        // near zero, the range falls back to 0 to 1.
        if (!Double.isFinite(avg) || avg <= 1.0e-9) {
            avg = Math.max(Math.abs(dataMax), Math.abs(dataMin));
        }
        if (!Double.isFinite(avg) || avg <= 1.0e-9) {
            return new double[] { 0.0, 1.0 };
        }
        double paddedTop = avg * 1.2;
        // For data 10 to 50 with average 30: the top starts at 36 and the bottom at 0, then 50
        // exceeds 36 so the top becomes 60, and niceCeil turns that into 100, giving 0 to 100.
        double paddedBottom = avg >= 0.0 && dataMin >= 0.0 ? 0.0 : avg - avg * 0.2;
        if (dataMax > paddedTop) {
            paddedTop = dataMax * 1.2;
        }
        // For data -5 to 20 with average 5: the bottom drops from 4 to -6 and becomes -10 after
        // niceFloor, while the top 24 becomes 50.
        if (dataMin < paddedBottom) {
            paddedBottom = dataMin - Math.abs(dataMin) * 0.2;
        }
        double yMax = niceCeil(paddedTop);
        double yMin = dataMin >= 0.0 && paddedBottom >= 0.0 ? 0.0 : niceFloor(paddedBottom);
        if (yMax <= yMin) {
            yMax = niceCeil(yMin + Math.max(1.0, Math.abs(yMin) * 0.2));
        }
        return new double[] { yMin, yMax };
    }

    /**
     * Rounds up to 1, 2 or 5 times a power of ten: 340 has fraction 3.4 over 100 and becomes 500.
     * Zero, negative and non-finite input give 1.
     */
    public static double niceCeil(double value) {
        if (!Double.isFinite(value) || value <= 0.0) {
            return 1.0;
        }
        double exp = Math.floor(Math.log10(value));
        double pow = Math.pow(10.0, exp);
        double frac = value / pow;
        double nice;
        if (frac <= 1.0) {
            nice = 1.0;
        } else if (frac <= 2.0) {
            nice = 2.0;
        } else if (frac <= 5.0) {
            nice = 5.0;
        } else {
            nice = 10.0;
        }
        return nice * pow;
    }

    /**
     * Non-negative input rounds down to 0, and negative input mirrors niceCeil, so -6 becomes -10.
     */
    static double niceFloor(double value) {
        if (!Double.isFinite(value)) {
            return 0.0;
        }
        if (value >= 0.0) {
            return 0.0;
        }
        return -niceCeil(-value);
    }

    /**
     * Keeps the X range and the dual flag, and widens each empty or inverted Y range to length 1.
     */
    public ChartScale withYDomain(double newYMin, double newYMax, double newYRightMin, double newYRightMax) {
        double leftMin = newYMin;
        double leftMax = newYMax;
        if (leftMax <= leftMin) {
            leftMax = leftMin + 1.0;
        }
        double rightMin = newYRightMin;
        double rightMax = newYRightMax;
        if (rightMax <= rightMin) {
            rightMax = rightMin + 1.0;
        }
        return new ChartScale(xMin, xMax, leftMin, leftMax, rightMin, rightMax, dualY);
    }

    public double xMin() { return xMin; }

    public double xMax() { return xMax; }

    public double yMin(ChartAxisSide side) {
        return side == ChartAxisSide.RIGHT && dualY ? yRightMin : yMin;
    }

    public double yMax(ChartAxisSide side) {
        return side == ChartAxisSide.RIGHT && dualY ? yRightMax : yMax;
    }

    /**
     * xMin maps to the plot's left edge and xMax to left plus width; values outside the range land
     * outside the plot.
     */
    public int toX(Bounds plot, double x) {
        double t = (x - xMin) / (xMax - xMin);
        return plot.x() + (int) Math.round(t * plot.width());
    }

    public int toY(Bounds plot, double y, ChartAxisSide side) {
        double min = yMin(side);
        double max = yMax(side);
        double t = (y - min) / (max - min);
        // Screen Y grows downward, so the minimum maps to the bottom edge: with range 0 to 100 and
        // height 200, y = 25 lands 50 pixels above the bottom.
        return plot.bottom() - (int) Math.round(t * plot.height());
    }

    public int nearestPointIndex(ChartSeries series, int mouseX, Bounds plot) {
        List<ChartPoint> pts = series.points();
        if (pts.isEmpty()) {
            return -1;
        }
        // Sorting is checked on each call, so sorted series cost one linear pass plus a binary
        // search.
        if (isSortedX(pts)) {
            return nearestSorted(pts, mouseX, plot);
        }
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        // The linear scan keeps the first index on ties because only a strictly smaller distance
        // replaces the best.
        for (int i = 0; i < pts.size(); i++) {
            int px = toX(plot, pts.get(i).x());
            int d = Math.abs(px - mouseX);
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    public int nearestSharedXIndex(ChartModel model, int mouseX, Bounds plot) {
        if (model.series().isEmpty()) {
            return -1;
        }
        // Only the first series is searched, so its points define the shared X positions.
        return nearestPointIndex(model.series().get(0), mouseX, plot);
    }

    private int nearestSorted(List<ChartPoint> pts, int mouseX, Bounds plot) {
        // Turns the mouse pixel back into a data X; the width is at least 1 so a zero-width plot
        // does not divide by zero.
        double targetX = xMin + (double) (mouseX - plot.x()) / Math.max(1, plot.width()) * (xMax - xMin);
        int lo = 0;
        int hi = pts.size() - 1;
        // Finds the first point whose X is at least targetX, or the last point when every X is
        // smaller.
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (pts.get(mid).x() < targetX) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        if (lo > 0) {
            int pxLo = toX(plot, pts.get(lo - 1).x());
            int pxHi = toX(plot, pts.get(lo).x());
            // The previous point is compared in pixel space too, and it wins a tie.
            if (Math.abs(pxLo - mouseX) <= Math.abs(pxHi - mouseX)) {
                return lo - 1;
            }
        }
        return lo;
    }

    private static double niceCountAxisMax(ChartModel model, double dataMax) {
        long ceil = (long) Math.ceil(Math.max(0.0, dataMax));
        if (ceil == 0L) {
            // A maximum of zero or below gives a default axis height of 4.
            return 4.0;
        }
        return ceil;
    }

    private static boolean isSortedX(List<ChartPoint> pts) {
        for (int i = 1; i < pts.size(); i++) {
            if (pts.get(i).x() < pts.get(i - 1).x()) {
                return false;
            }
        }
        return true;
    }
}
