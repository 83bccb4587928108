/*
 * Places its cells side by side inside a padded area, each cell filling the full inner height.
 * layout resolves padding and gap, reserves every cell's minimum width plus the gaps, then hands
 * out the remaining width by flex weight, or gives it all to the last cell when no cell has flex.
 * render, tick, interaction collection and hover visits forward to the cells in list order.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public final class HBox implements Widget {
    private final InsetsSpec paddingSpec;
    private final GapSpec gapSpec;
    private final List<LayoutHCell> cells;

    public HBox(InsetsSpec paddingSpec, GapSpec gapSpec, List<LayoutHCell> cells) {
        this.paddingSpec = paddingSpec;
        this.gapSpec = gapSpec;
        // Immutable copy, so later edits to the caller's list do not change the row.
        this.cells = List.copyOf(cells);
    }

    /** @deprecated DPI 非対応のピクセル指定。{@link #HBox(InsetsSpec, GapSpec, List)} を使う。 */
    @Deprecated(since = "0.2.0")
    public HBox(Insets padding, int gap, List<LayoutHCell> cells) {
        this(InsetsSpec.legacyFixed(padding), GapSpec.legacyFixed(gap), cells);
    }

    public static HBox of(InsetsSpec paddingSpec, GapSpec gapSpec, List<LayoutHCell> cells) {
        return new HBox(paddingSpec, gapSpec, cells);
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        // Padding and gap resolve against the whole box size, not the inner area.
        Insets padding = paddingSpec.resolve(ctx, w, h);
        int gap = gapSpec.resolve(ctx, w, h);
        int innerX = x + padding.left();
        int innerY = y + padding.top();
        // Clamped at 0 so padding larger than the box yields an empty inner area instead of a
        // negative width.
        int innerW = Math.max(0, w - padding.horizontal());
        int innerH = Math.max(0, h - padding.vertical());
        int n = cells.size();
        // With no cells nothing is placed; padding and gap have already been resolved but are
        // unused.
        if (n == 0) {
            return;
        }
        // n cells need n-1 gaps; for 3 cells with gap 4 this is 8.
        int gapsTotal = gap * Math.max(0, n - 1);
        int minSum = 0;
        for (LayoutHCell c : cells) {
            minSum += c.minWidth().resolveMinWidth(ctx, innerW);
        }
        minSum += gapsTotal;
        // Slack is the width left after minimums and gaps; it is 0 when they exceed the inner
        // width, and the cells then keep their minimums and run past the right edge.
        int slack = Math.max(0, innerW - minSum);
        double flexSum = 0;
        for (LayoutHCell c : cells) {
            flexSum += c.flex();
        }
        int cursorX = innerX;
        for (int i = 0; i < n; i++) {
            LayoutHCell c = cells.get(i);
            int minW = c.minWidth().resolveMinWidth(ctx, innerW);
            int cellW = minW;
            // Example: inner width 200, gap 4, minimums 40/40/40, flex 1/1/0 give minSum 128 and
            // slack 72, so widths are 76, 76 and 40 at x offsets 0, 80 and 160; flooring can leave
            // pixels unused, since slack 73 also yields 76 and 76.
            if (flexSum > 0 && c.flex() > 0) {
                cellW += Mth.floor(slack * (c.flex() / flexSum));
            } else if (flexSum == 0 && i == n - 1) {
                cellW += slack;
            }
            Layouts.apply(c.widget(), cursorX, innerY, cellW, innerH, ctx);
            cursorX += cellW;
            // No gap is added after the last cell.
            if (i < n - 1) {
                cursorX += gap;
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        for (LayoutHCell c : cells) {
            c.widget().render(graphics, ctx, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        for (LayoutHCell c : cells) {
            c.widget().collectInteractions(out);
        }
    }

    @Override
    public void tick(LayoutContext ctx) {
        for (LayoutHCell c : cells) {
            c.widget().tick(ctx);
        }
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        for (LayoutHCell c : cells) {
            c.widget().visitHover(ctx, sink);
        }
    }

    public static List<LayoutHCell> list(LayoutHCell... cells) {
        return List.of(cells);
    }
}
