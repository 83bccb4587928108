/*
 * Turns the cursor position into a hover target on a ChartInteractionState, then builds tooltip
 * rows for whatever is hovered. update checks, in order, the hover option and an empty model, the
 * legend hit boxes and the plot bounds. It then dispatches on chart kind: polar charts by slice,
 * BAR by the bar column of series 0, and every other kind as lines by shared x index. buildTooltip
 * reads the same state back with the same dispatch order, so the datum index it reads was set by
 * the matching update branch.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubSeriesColors;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import java.util.ArrayList;
import java.util.List;

/** Datum-centered hover per chart kind and metric tooltips. */
public final class ChartInteractionEngine {

    private ChartInteractionEngine() {}

    public static void update(GuiContext ctx, ChartModel model, ChartOptions options,
        ChartRegions regions, ChartScale scale, ChartInteractionState state,
        float[][] screenPoints, ChartPolarLayout polar,
        List<ChartLegendLayout.Hit> legendHits) {
        if (!options.hoverHighlight() || model.isEmpty()) {
            state.clear();
            return;
        }

        // Legend hits are tested before the plot bounds, so a legend hover holds while the cursor
        // is outside the plot.
        int legendIdx = ChartLegendLayout.hitTest(legendHits, ctx.mouseX(), ctx.mouseY());
        if (legendIdx >= 0) {
            if (model.isPolar()) {
                state.setLegendSliceHover(legendIdx);
            } else {
                // Cartesian legend ids are series indices, and the tooltip anchors at that series'
                // first point. A guide x of NONE means no guide line.
                ChartDatumAnchor anchor = anchorForSeries(model, scale, regions.plot(), screenPoints,
                    legendIdx, 0);
                state.setHover(legendIdx, 0, anchor.x(), anchor.y(), ChartInteractionState.NONE, true);
            }
            return;
        }

        Bounds plot = regions.plot();
        if (!plot.contains(ctx.mouseX(), ctx.mouseY())) {
            state.clear();
            return;
        }

        // Polar is checked before BAR, and every remaining kind, including stock and dual-axis
        // charts, falls through to the line path.
        if (model.isPolar()) {
            updatePolar(ctx, model, polar, state);
            return;
        }
        if (model.kind() == ChartKind.BAR) {
            updateBar(ctx, model, plot, scale, state);
            return;
        }
        updateLine(ctx, model, options, plot, scale, state, screenPoints);
    }

    private static void updateLine(GuiContext ctx, ChartModel model, ChartOptions options,
        Bounds plot, ChartScale scale, ChartInteractionState state, float[][] screenPoints) {
        if (!plot.contains(ctx.mouseX(), ctx.mouseY())) {
            state.clear();
            return;
        }
        // The shared x index picks the datum column. The rest of the method decides whether the
        // cursor is close enough to a curve, and which series it is on.
        int idx = scale.nearestSharedXIndex(model, ctx.mouseX(), plot);
        if (idx < 0) {
            state.clear();
            return;
        }
        // Hit testing runs against the curves as built for display from the options, not the raw
        // screen points.
        float[][] display = LineSeriesRenderer.buildDisplayPoints(options, screenPoints);
        int hitRadius = ctx.spacing(14);
        LineSmoothing.CurveHit proximity =
            LineSmoothing.nearestOnCurves(display, ctx.mouseX(), ctx.mouseY());
        // The radius is squared in long arithmetic so the product cannot overflow int. A null hit
        // clears the hover.
        if (proximity == null || proximity.distanceSq() > (long) hitRadius * hitRadius) {
            state.clear();
            return;
        }
        // Series 0 supplies the shared x value, so its point list defines the datum columns and
        // the guide line position.
        int guideX = scale.toX(plot, model.series().get(0).points().get(idx).x());
        int seriesIdx = nearestSeriesAtDatum(display, model, scale, plot, idx, ctx.mouseX(), ctx.mouseY());
        // The tooltip anchors on the chosen series' displayed curve at the guide line, not at the
        // cursor.
        int[] anchor = LineSmoothing.pointNearestX(display[seriesIdx], guideX);
        state.setHover(seriesIdx, idx, anchor[0], anchor[1], guideX, false);
    }

    /**
     * Picks the series whose displayed curve, at the guide x, lies closest to the cursor by
     * squared distance. Series too short to have this datum, or beyond the display arrays, are
     * skipped. On a tie the lower index wins, and series 0 is the fallback when none qualify.
     */
    private static int nearestSeriesAtDatum(float[][] display, ChartModel model, ChartScale scale,
        Bounds plot, int datumIndex, int mouseX, int mouseY) {
        int guideX = scale.toX(plot, model.series().get(0).points().get(datumIndex).x());
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        for (int s = 0; s < model.series().size(); s++) {
            if (datumIndex >= model.series().get(s).points().size() || s >= display.length) {
                continue;
            }
            int[] pt = LineSmoothing.pointNearestX(display[s], guideX);
            int d = (pt[0] - mouseX) * (pt[0] - mouseX) + (pt[1] - mouseY) * (pt[1] - mouseY);
            if (d < bestDist) {
                bestDist = d;
                best = s;
            }
        }
        return best;
    }

    private static void updateBar(GuiContext ctx, ChartModel model, Bounds plot, ChartScale scale,
        ChartInteractionState state) {
        // Bar charts read only the first series.
        ChartSeries s = model.series().get(0);
        int idx = ChartHoverMath.barIndexAt(ctx.mouseX(), plot, s.points().size());
        if (idx < 0) {
            state.clear();
            return;
        }
        // The maximum starts at 0.001 so it stays positive when every value is zero or negative.
        // It is passed to barTopCenter along with the hovered value.
        float max = 0.001f;
        for (ChartPoint p : s.points()) {
            max = Math.max(max, (float) p.y());
        }
        float v = (float) s.points().get(idx).y();
        ChartDatumAnchor anchor = ChartDatumAnchor.barTopCenter(plot, idx, s.points().size(), v, max);
        state.setHover(0, idx, anchor.x(), anchor.y(), ChartInteractionState.NONE, false);
    }

    private static void updatePolar(GuiContext ctx, ChartModel model, ChartPolarLayout polar,
        ChartInteractionState state) {
        // A zero or negative total leaves no slice with any angle to hit.
        if (model.series().isEmpty() || polar.sum() <= 0f) {
            state.clear();
            return;
        }
        int slice = ChartHoverMath.sliceAtPolar(ctx.mouseX(), ctx.mouseY(), polar);
        if (slice < 0) {
            state.clear();
            return;
        }
        ChartDatumAnchor anchor = ChartDatumAnchor.polar(polar, slice);
        // The slice index serves as both series id and datum index, which is what
        // isSliceHighlighted and hoveredSliceId read.
        state.setHover(slice, slice, anchor.x(), anchor.y(), ChartInteractionState.NONE, false);
    }

    private static ChartDatumAnchor anchorForSeries(ChartModel model, ChartScale scale, Bounds plot,
        float[][] screenPoints, int seriesId, int datumIndex) {
        // A cartesian legend id inside the screen point arrays anchors on that series' point.
        // Anything else falls back to the plot centre, so a plot at x 10 with width 100 anchors at
        // x 60.
        if (model.isCartesian() && seriesId < screenPoints.length) {
            return ChartDatumAnchor.linePoint(screenPoints, seriesId, datumIndex);
        }
        return new ChartDatumAnchor(plot.x() + plot.width() / 2, plot.y() + plot.height() / 2);
    }

    public static ChartTooltipModel buildTooltip(ChartModel model, ChartOptions options,
        ChartStyle style, GuiContext ctx, ChartInteractionState state, ChartScale scale) {
        if (!state.hovering()) {
            // With no hover, the tooltip model has an empty header and no rows.
            return new ChartTooltipModel("", List.of());
        }
        if (model.isPolar()) {
            return buildPolarTooltip(model, options, style, ctx, state);
        }
        if (model.kind() == ChartKind.BAR) {
            return buildBarTooltip(model, options, style, ctx, state);
        }
        return buildLineTooltip(model, options, style, ctx, state, scale);
    }

    private static ChartTooltipModel buildLineTooltip(ChartModel model, ChartOptions options,
        ChartStyle style, GuiContext ctx, ChartInteractionState state, ChartScale scale) {
        int idx = state.hoveredDatumIndex();
        // The header is series 0's x value at the hovered column, the same value that placed the
        // guide line.
        String header = options.formatX(model.series().get(0).points().get(idx).x());
        List<ChartTooltipModel.Row> rows = new ArrayList<>();
        for (int s = 0; s < model.series().size(); s++) {
            ChartSeries series = model.series().get(s);
            // Shorter series have no value at this column and get no row.
            if (idx >= series.points().size()) {
                continue;
            }
            ChartPoint p = series.points().get(idx);
            String name = series.hasName() ? series.name() : "Series " + (s + 1);
            // An explicit colour index is made fully opaque by setting the alpha byte. Otherwise
            // the theme palette is picked by series position, the same rule the legend uses. Only
            // the hovered series' row is marked.
            int color = series.colorIndex() >= 0
                ? 0xff000000 | MetricsHubSeriesColors.color(series.colorIndex())
                : style.seriesColor(ctx.theme(), s);
            rows.add(new ChartTooltipModel.Row(color, name, options.formatTooltipValue(p.y()),
                s == state.hoveredSeriesId()));
        }
        return new ChartTooltipModel(header, rows);
    }

    private static ChartTooltipModel buildBarTooltip(ChartModel model, ChartOptions options,
        ChartStyle style, GuiContext ctx, ChartInteractionState state) {
        ChartSeries s = model.series().get(0);
        int idx = state.hoveredDatumIndex();
        ChartPoint p = s.points().get(idx);
        // A non-empty category label is preferred over the formatted x value.
        String header = p.categoryLabel() != null && !p.categoryLabel().isEmpty()
            ? p.categoryLabel()
            : options.formatX(p.x());
        String name = s.hasName() ? s.name() : "Value";
        // The single row always uses palette slot 0 and is always marked as hovered.
        int color = style.seriesColor(ctx.theme(), 0);
        return new ChartTooltipModel(header,
            List.of(new ChartTooltipModel.Row(color, name, options.formatTooltipValue(p.y()), true)));
    }

    private static ChartTooltipModel buildPolarTooltip(ChartModel model, ChartOptions options,
        ChartStyle style, GuiContext ctx, ChartInteractionState state) {
        ChartSeries s = model.series().get(0);
        int idx = state.hoveredDatumIndex();
        // An index outside the points, such as NONE, yields the empty model.
        if (idx < 0 || idx >= s.points().size()) {
            return new ChartTooltipModel("", List.of());
        }
        ChartPoint p = s.points().get(idx);
        // The label serves as both the header and the row name, and unlabeled slices become "Slice
        // n", counted from 1.
        String label = p.categoryLabel() != null && !p.categoryLabel().isEmpty()
            ? p.categoryLabel()
            : ("Slice " + (idx + 1));
        // Colour is picked by slice index, the same palette slot buildLegend gives that slice.
        int color = style.seriesColor(ctx.theme(), idx);
        return new ChartTooltipModel(label,
            List.of(new ChartTooltipModel.Row(color, label, options.formatTooltipValue(p.y()), true)));
    }
}
