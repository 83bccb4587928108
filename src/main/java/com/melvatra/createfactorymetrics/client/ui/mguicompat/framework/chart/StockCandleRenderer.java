/*
 * Draws one candlestick per OhlcBar in equal-width slots across the plot, all scaled on the left
 * axis. Bars closing at or above their open use series color 0, and the rest use color 1.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * ローソク足を描画する。
 */
final class StockCandleRenderer {

    private StockCandleRenderer() {
    }

    static void render(GuiGraphics g, GuiContext ctx, ChartModel model, ChartOptions options,
                       ChartStyle style, ChartRegions regions, ChartScale scale, ChartInteractionState state) {
        List<OhlcBar> bars = model.ohlcBars();
        Bounds plot = regions.plot();
        if (bars.isEmpty() || plot.isEmpty()) {
            return;
        }

        int upColor = style.seriesColor(ctx.theme(), 0);
        int downColor = style.seriesColor(ctx.theme(), 1);

        int n = bars.size();
        // With a plot 110 wide and 10 bars, each slot is 11 wide and centers sit 5.5 + 11i from
        // the left edge. The body is 6.05 wide, which is truncated to 6 below.
        float slot = plot.width() / (float) Math.max(1, n);
        float bodyW = Math.max(2f, slot * 0.55f);

        for (int i = 0; i < n; i++) {
            OhlcBar bar = bars.get(i);
            float cx = plot.x() + slot * (i + 0.5f);
            int yHigh = scale.toY(plot, bar.high(), ChartAxisSide.LEFT);
            int yLow = scale.toY(plot, bar.low(), ChartAxisSide.LEFT);
            int yOpen = scale.toY(plot, bar.open(), ChartAxisSide.LEFT);
            int yClose = scale.toY(plot, bar.close(), ChartAxisSide.LEFT);
            int top = Math.min(yOpen, yClose);
            int bottom = Math.max(yOpen, yClose);

            int color = bar.close() >= bar.open() ? upColor : downColor;
            // The wick is a one-pixel-wide column from high to low. The body spans open to close
            // and is at least 1 pixel tall, so flat bars stay visible.
            g.fill((int) (cx - 0.5f), yHigh, (int) (cx + 0.5f), yLow, color);
            int bw = Math.max(2, (int) bodyW);
            g.fill((int) (cx - bw / 2f), top, (int) (cx + bw / 2f), Math.max(top + 1, bottom), color);
        }
    }
}
