/*
 * Picks which x-axis labels to draw under the plot, using only the first series' points. It tries
 * formatter stages from fullest to shortest text, and within each stage thins labels with a
 * growing stride until a set fits. The first stage that places any labels wins. A set fits only
 * when every label stays horizontally inside the clip, has its center inside the plot and keeps
 * minGap from its left neighbor.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.Font;

/** Visibility-driven X-axis label placement with collision reduction. */
public final class ChartXAxisLabelPlacer {
    private ChartXAxisLabelPlacer() {
    }

    public record PlacedLabel(int index, String text, int centerX, int width) {
    }

    public static List<PlacedLabel> place(
            GuiContext ctx,
            ChartModel model,
            ChartOptions options,
            ChartScale scale,
            Bounds plot,
            Bounds clip) {
        // No labels are placed when the axis is off, the model or its series are empty, the first
        // series has no points, or the label row would pass the clip bottom.
        if (!options.xAxis() || model.isEmpty() || model.series().isEmpty()) {
            return List.of();
        }
        List<ChartPoint> points = model.series().get(0).points();
        int p = points.size();
        if (p == 0) {
            return List.of();
        }
        Font font = ctx.font();
        int minGap = ctx.spacing(4);
        int y = plot.bottom() + ctx.spacing(2);
        if (y + font.lineHeight > clip.bottom()) {
            return List.of();
        }

        for (FormatterStage stage : formatterStages(options)) {
            List<PlacedLabel> placed = tryPlace(font, points, scale, plot, clip, minGap, stage);
            if (!placed.isEmpty()) {
                return placed;
            }
        }
        return List.of();
    }

    private static List<PlacedLabel> tryPlace(
            Font font,
            List<ChartPoint> points,
            ChartScale scale,
            Bounds plot,
            Bounds clip,
            int minGap,
            FormatterStage stage) {
        int p = points.size();
        if (stage.onlyEndpoints) {
            // With a single point both indices are 0, and the second copy fails the gap check, so
            // this stage places nothing.
            return placeIndices(font, points, scale, plot, clip, minGap, stage.formatter, List.of(0, p - 1));
        }
        // Stride grows from 1. Stride 4 over 10 points gives 0, 4, 8, and then 9 is appended so
        // the last point is always tried.
        for (int stride = 1; stride <= p; stride++) {
            List<Integer> indices = new ArrayList<>();
            for (int i = 0; i < p; i += stride) {
                indices.add(i);
            }
            if (indices.get(indices.size() - 1) != p - 1) {
                indices.add(p - 1);
            }
            List<PlacedLabel> placed = placeIndices(font, points, scale, plot, clip, minGap, stage.formatter, indices);
            if (!placed.isEmpty()) {
                return placed;
            }
        }
        return List.of();
    }

    private static List<PlacedLabel> placeIndices(
            Font font,
            List<ChartPoint> points,
            ChartScale scale,
            Bounds plot,
            Bounds clip,
            int minGap,
            DoubleFunction<String> formatter,
            List<Integer> indices) {
        List<PlacedLabel> out = new ArrayList<>();
        // The gap check compares only against the previous label, so it relies on screen x rising
        // with index.
        int prevRight = Integer.MIN_VALUE;
        for (int index : indices) {
            if (index < 0 || index >= points.size()) {
                continue;
            }
            ChartPoint pt = points.get(index);
            String text = formatPointLabel(pt, formatter);
            int cx = scale.toX(plot, pt.x());
            int w = font.width(text);
            int left = cx - w / 2;
            // Halves use integer division: a width of 7 spans cx - 3 to cx + 3.
            int right = cx + w / 2;
            if (left < clip.x() || right > clip.right() || cx < plot.x() || cx > plot.right()) {
                // One failing label rejects the whole set, so the caller moves on to a larger
                // stride or the next stage.
                return List.of();
            }
            if (left < prevRight + minGap) {
                return List.of();
            }
            out.add(new PlacedLabel(index, text, cx, w));
            prevRight = right;
        }
        return out;
    }

    private static String formatPointLabel(ChartPoint pt, DoubleFunction<String> fallback) {
        // A non-blank category label wins at every stage, so the compact stages shorten only
        // numeric x values.
        if (pt.categoryLabel() != null && !pt.categoryLabel().isBlank()) {
            return pt.categoryLabel();
        }
        return fallback.apply(pt.x());
    }

    private static FormatterStage[] formatterStages(ChartOptions options) {
        // Stage order is the full formatter, the two compactDate forms, shortCompact, and then the
        // full formatter on the two endpoints only.
        DoubleFunction<String> full = options.xLabelFormatter();
        return new FormatterStage[] {
                new FormatterStage(full, false),
                new FormatterStage(x -> compactDate(x, false), false),
                new FormatterStage(x -> compactDate(x, true), false),
                new FormatterStage(ChartXAxisLabelPlacer::shortCompact, false),
                new FormatterStage(full, true)
        };
    }

    private static String compactDate(double x, boolean hourOnly) {
        long v = (long) x;
        if (hourOnly) {
            // x is truncated to a long. 30 becomes "06:00", and -1 becomes "23:00" because
            // floorMod stays non-negative.
            return String.format("%02d:00", Math.floorMod(v, 24));
        }
        // Example: 1225 gives "12/25", and 31225 also gives "12/25" because only the last four
        // digits count.
        return String.format("%d/%d", (v / 100) % 100, v % 100);
    }

    private static String shortCompact(double x) {
        long v = (long) x;
        if (v >= 1_000_000) {
            // Integer division truncates: 2_500_000 gives "2M", 1500 gives "1k" and 999 stays
            // "999". Negative values are printed whole.
            return (v / 1_000_000) + "M";
        }
        if (v >= 1000) {
            return (v / 1000) + "k";
        }
        return Long.toString(v);
    }

    private record FormatterStage(DoubleFunction<String> formatter, boolean onlyEndpoints) {
    }
}
