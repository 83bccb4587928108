/*
 * Static helpers that turn counts and per-minute rates into short text for labels and charts,
 * appending the node type's unit suffix.
 */
package com.melvatra.createfactorymetrics.data;

import java.util.Locale;

public final class UnitFormatter {
    private UnitFormatter() {
    }

    public static String formatCount(long value, NodeType type) {
        return formatCompact(value) + type.unitSuffix();
    }

    public static String formatRate(double perMinute, NodeType type) {
        return formatCompact(perMinute) + type.unitSuffix() + "/min";
    }

    /**
     * The unit's factor scales the per-minute value, and its suffix takes the place of the fixed
     * /min used by the other overload.
     */
    public static String formatRate(double perMinute, NodeType type, RateUnit unit) {
        return formatCompact(perMinute * unit.factor()) + type.unitSuffix() + unit.suffix();
    }

    /**
     * A plus sign is added only for positive rates; negatives get their minus from formatting, and
     * zero stays unsigned.
     */
    public static String formatSignedRate(double perMinute, NodeType type) {
        return (perMinute > 0.0 ? "+" : "") + formatRate(perMinute, type);
    }

    public static String formatCompact(long value) {
        return formatCompact((double) value);
    }

    /**
     * The magnitude picks the scale and the sign is kept: 1234.5 gives 1.23k, -2500000 gives
     * -2.50M, 12.0 gives 12, and 12.34 gives 12.3.
     */
    public static String formatCompact(double value) {
        double abs = Math.abs(value);
        if (abs >= 1_000_000.0) {
            return String.format(Locale.ROOT, "%.2fM", value / 1_000_000.0);
        }
        if (abs >= 1_000.0) {
            return String.format(Locale.ROOT, "%.2fk", value / 1_000.0);
        }
        if (Math.rint(value) == value) {
            return Long.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Rounds to a whole number before scaling and prints no decimals, so 2400 gives 2k.
     */
    public static String formatChartAxis(double value) {
        long rounded = Math.round(value);
        long abs = Math.abs(rounded);
        if (abs >= 1_000_000L) {
            return String.format(Locale.ROOT, "%.0fM", rounded / 1_000_000.0);
        }
        if (abs >= 1_000L) {
            return String.format(Locale.ROOT, "%.0fk", rounded / 1_000.0);
        }
        return Long.toString(rounded);
    }

    public static String formatChartTooltip(double value) {
        // NaN and infinities print as 0.0.
        if (!Double.isFinite(value)) {
            return "0.0";
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    public interface RateUnit {
        double factor();

        String suffix();
    }
}
