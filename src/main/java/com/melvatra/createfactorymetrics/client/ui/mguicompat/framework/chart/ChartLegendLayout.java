/*
 * Lays out chart legend entries as left-to-right pills that wrap into rows, then maps a mouse
 * position back to a series. Painting and hit-testing both use the list from layoutHits, so clicks
 * match what is drawn. An empty area or empty legend yields no entries.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;

/** Shared legend pill geometry for paint and hit-testing. */
public final class ChartLegendLayout {
    public record Hit(int seriesIndex, Bounds bounds) {
    }

    private ChartLegendLayout() {
    }

    public static List<Hit> layoutHits(GuiContext ctx, ChartLegendModel legend, Bounds area, boolean compact) {
        List<Hit> hits = new ArrayList<>();
        if (area.isEmpty() || legend.isEmpty()) {
            return hits;
        }
        Font f = ctx.font();
        int swatch = compact ? ctx.spacing(6) : ctx.spacing(8);
        int gap = compact ? ctx.spacing(4) : ctx.spacing(8);
        int rowH = Math.max(swatch, f.lineHeight);
        int x = area.x();
        int y = area.y();
        for (ChartLegendModel.Item item : legend.items()) {
            int w = swatch + ctx.spacing(4) + f.width(item.label());
            // The x > area.x() test keeps the first pill of each row from wrapping, so a pill
            // wider than the area stays on its row and overflows. For example, with pills 60 wide,
            // gap 8 and an area 0..100 wide, the second pill would end at 128 and so starts the
            // next row.
            if (x > area.x() && x + w > area.right()) {
                x = area.x();
                y += rowH + gap;
            }
            hits.add(new Hit(item.seriesIndex(), new Bounds(x, y, w, rowH)));
            x += w + gap;
        }
        return hits;
    }

    public static int hitTest(List<Hit> hits, int mx, int my) {
        for (Hit h : hits) {
            if (h.bounds().contains(mx, my)) {
                return h.seriesIndex();
            }
        }
        // The first hit in list order wins; -1 means the point is on no pill.
        return -1;
    }
}
