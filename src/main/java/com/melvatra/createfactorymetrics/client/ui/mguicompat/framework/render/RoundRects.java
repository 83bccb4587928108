/*
 * Fills rounded rectangles using only GuiGraphics.fill. The straight middle part is drawn as two
 * overlapping rectangles, and each corner is drawn as a quarter disc of single-pixel fills. plate
 * draws an outline-coloured fill over the full footprint, then paints a fill one pixel inside it,
 * so only a one-pixel border of the first colour shows.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Rounded rectangle fills; corners are drawn pixel by pixel. */
public final class RoundRects {
    private RoundRects() {
    }

    /**
     * Limits the radius to half the smaller side, so opposite corners never overlap. For w=10, h=6
     * and radius 8, the result is min(10,6)/2 = 3. A side of 1 pixel or less gives 0, which means
     * square corners.
     */
    public static int clampRadius(int radius, int w, int h) {
        if (w <= 1 || h <= 1) {
            return 0;
        }
        return Mth.clamp(radius, 0, Math.min(w, h) / 2);
    }

    public static void fill(GuiGraphics g, int x, int y, int w, int h, int radius, int argb) {
        int r = clampRadius(radius, w, h);
        if (r <= 0) {
            g.fill(x, y, x + w, y + h, argb);
            return;
        }
        // The two rectangles form a cross: one full height but narrowed by r on each side, one
        // full width but shortened by r at top and bottom. That leaves exactly the four r-by-r
        // corner squares unfilled.
        g.fill(x + r, y, x + w - r, y + h, argb);
        g.fill(x, y + r, x + w, y + h - r, argb);

        int cxTl = x + r;
        int cyTl = y + r;
        // Right and bottom centres subtract one because x + w - 1 is the last pixel column, which
        // keeps the corners mirror-symmetric with the left and top ones.
        int cxTr = x + w - r - 1;
        int cyTr = y + r;
        int cxBl = x + r;
        int cyBl = y + h - r - 1;
        int cxBr = x + w - r - 1;
        int cyBr = y + h - r - 1;

        int rr = r * r;
        quarter(g, x, y, r, cxTl, cyTl, rr, argb);
        quarter(g, x + w - r, y, r, cxTr, cyTr, rr, argb);
        quarter(g, x, y + h - r, r, cxBl, cyBl, rr, argb);
        quarter(g, x + w - r, y + h - r, r, cxBr, cyBr, rr, argb);
    }

    /** Outline at the footprint edge, fill inset by one pixel. */
    public static void plate(GuiGraphics g, int x, int y, int w, int h, int radius, int fillArgb, int outlineArgb) {
        int rad = clampRadius(radius, w, h);
        fill(g, x, y, w, h, rad, outlineArgb);
        // With a side of 2 or less there is no interior, so only the outline colour is drawn.
        if (w <= 2 || h <= 2) {
            return;
        }
        // The inner radius is one smaller so the visible outline stays about one pixel thick
        // around the corners.
        int innerR = Math.max(0, rad - 1);
        fill(g, x + 1, y + 1, w - 2, h - 2, innerR, fillArgb);
    }

    private static void quarter(GuiGraphics g, int ox, int oy, int r, int cx, int cy, int rr, int argb) {
        for (int py = oy; py < oy + r; py++) {
            for (int px = ox; px < ox + r; px++) {
                int dx = px - cx;
                int dy = py - cy;
                // A pixel is painted when its squared distance from the corner's circle centre is
                // within r squared.
                if (dx * dx + dy * dy <= rr) {
                    g.fill(px, py, px + 1, py + 1, argb);
                }
            }
        }
    }
}
