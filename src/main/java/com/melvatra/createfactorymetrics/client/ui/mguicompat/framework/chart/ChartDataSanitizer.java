/*
 * Rebuilds a model that keeps only points with a finite y, at most MAX_POINTS per series, and
 * drops any series left with no points. A null or EMPTY model becomes an empty model titled "No
 * data". A model whose series all end up empty becomes an empty model that keeps its own title.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Prevents empty draws and NaN poisoning. */
public final class ChartDataSanitizer {
    public static final int MAX_POINTS = 16384;

    private ChartDataSanitizer() {
    }

    public static ChartModel sanitize(ChartModel model) {
        if (model == null || model.kind() == ChartKind.EMPTY) {
            return ChartModel.empty(Component.literal("No data"));
        }
        List<ChartSeries> series = new ArrayList<>();
        for (ChartSeries s : model.series()) {
            List<ChartPoint> pts = new ArrayList<>();
            for (ChartPoint p : s.points()) {
                // NaN and infinite y values are skipped and do not count toward the limit.
                if (!Double.isFinite(p.y())) {
                    continue;
                }
                pts.add(p);
                // The check follows the add, so a series keeps at most MAX_POINTS points and the
                // rest are dropped.
                if (pts.size() >= MAX_POINTS) {
                    break;
                }
            }
            if (!pts.isEmpty()) {
                series.add(new ChartSeries(s.name(), pts, s.axisSide(), s.colorIndex()));
            }
        }
        if (series.isEmpty()) {
            return ChartModel.empty(model.title());
        }
        // Kind, axes and OHLC bars carry over unchanged; only the series are filtered.
        return new ChartModel(model.title(), model.kind(), series,
                model.xAxis(), model.leftYAxis(), model.rightYAxis(), model.ohlcBars());
    }
}
