/*
 * Sizes a tooltip box from its text and picks one of four spots around the hovered point. Width is
 * the widest of the header and each label-plus-value row, plus padding, and height adds one line
 * and gap per header and row. Each corner candidate is clamped inside the bounds and scored by
 * distance to the anchor, and the nearest one wins.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;

import net.minecraft.client.gui.Font;

/** Nearest-corner tooltip placement near the hovered data point. */
public final class ChartTooltipPlacement {
    public record Placed(int x, int y, int width, int height, boolean drawConnector, int connectorEndX, int connectorEndY) {
    }

    private ChartTooltipPlacement() {
    }

    public static Placed place(
            Font font,
            ChartTooltipModel tooltip,
            ChartDatumAnchor anchor,
            Bounds clamp,
            ChartTooltipOptions tooltipOptions,
            int pad,
            int lineH,
            int rowGap) {
        // Example: pad 4, lineH 9 and rowGap 2 with a header and two rows give h = 8 + 3 × 11 =
        // 41.
        int w = pad * 2;
        int h = pad * 2;
        if (!tooltip.header().isEmpty()) {
            w = Math.max(w, font.width(tooltip.header()) + pad * 2);
            h += lineH + rowGap;
        }
        for (ChartTooltipModel.Row row : tooltip.rows()) {
            w = Math.max(w, font.width(row.label()) + font.width(row.value()) + 20 + pad * 2);
            h += lineH + rowGap;
        }
        int gap = 10;
        // Candidates in order are above-right, above-left, below-right and below-left, each offset
        // by gap from the anchor.
        int[][] candidates = {
                {anchor.x() + gap, anchor.y() - h - gap},
                {anchor.x() - w - gap, anchor.y() - h - gap},
                {anchor.x() + gap, anchor.y() + gap},
                {anchor.x() - w - gap, anchor.y() + gap}
        };
        int bestX = candidates[0][0];
        int bestY = candidates[0][1];
        int bestScore = Integer.MIN_VALUE;
        for (int[] c : candidates) {
            int x = clampX(c[0], w, clamp);
            int y = clampY(c[1], h, clamp);
            int score = placementScore(anchor.x(), anchor.y(), x, y, w, h);
            // The strict comparison keeps the earlier candidate on a tie, for instance when
            // clamping pushes several candidates onto one spot.
            if (score > bestScore) {
                bestScore = score;
                bestX = x;
                bestY = y;
            }
        }
        bestX = clampX(bestX, w, clamp);
        bestY = clampY(bestY, h, clamp);
        boolean drawConnector = tooltipOptions.connector()
                && tooltipOptions.anchorMode() == ChartTooltipAnchorMode.DATA_POINT
                && !contains(bestX, bestY, w, h, anchor.x(), anchor.y());
        return new Placed(bestX, bestY, w, h, drawConnector, anchor.x(), anchor.y());
    }

    private static int placementScore(int ax, int ay, int x, int y, int w, int h) {
        int cx = x + w / 2;
        int cy = y + h / 2;
        int dx = ax - cx;
        int dy = ay - cy;
        // Negated squared distance from the anchor to the box center, so a higher score means a
        // closer box.
        return -(dx * dx + dy * dy);
    }

    private static boolean contains(int x, int y, int w, int h, int px, int py) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    private static int clampX(int x, int w, Bounds clamp) {
        // Keeps a 4-pixel margin: with clamp x 0, right 200 and w 60 the range is 4 to 136, so x
        // 150 becomes 136. When the box is wider than the bounds, Math.max makes the left margin
        // win.
        return Math.max(clamp.x() + 4, Math.min(x, clamp.right() - w - 4));
    }

    private static int clampY(int y, int h, Bounds clamp) {
        return Math.max(clamp.y() + 4, Math.min(y, clamp.bottom() - h - 4));
    }
}
