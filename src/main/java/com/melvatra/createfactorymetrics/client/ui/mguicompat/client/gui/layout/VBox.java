/*
 * Stacks its cells top to bottom inside resolved padding, separated by a resolved gap. Each layout
 * pass gives every cell its minimum height, then shares the leftover height among cells by flex
 * weight, or hands all of it to the last cell when no cell has flex. measurePrefHeight reports the
 * sum of minimums, gaps and padding, with fractional sizes measured against a fixed reference
 * height. Drawing and input visit the cells in list order.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * 縦フロー。
 *
 * <ul>
 *   <li>各セルの渡す高さは {@code min_height}（{@link LayoutDim} 解決）。
 *   <li>残余高さは flex で配分。
 * </ul>
 */
public final class VBox implements Widget {

    private final InsetsSpec paddingSpec;
    private final GapSpec gapSpec;
    private final List<LayoutCell> cells;

    public VBox(InsetsSpec paddingSpec, GapSpec gapSpec, List<LayoutCell> cells) {
        this.paddingSpec = paddingSpec;
        this.gapSpec = gapSpec;
        // List.copyOf takes an unmodifiable snapshot, so later changes to a list from mutable() do
        // not alter the layout; null cells are rejected.
        this.cells = List.copyOf(cells);
    }

    @Deprecated(since = "0.2.0")
    public VBox(Insets padding, int gap, List<LayoutCell> cells) {
        this(InsetsSpec.legacyFixed(padding), GapSpec.legacyFixed(gap), cells);
    }

    public static VBox of(InsetsSpec paddingSpec, GapSpec gapSpec, List<LayoutCell> cells) {
        return new VBox(paddingSpec, gapSpec, cells);
    }

    /**
     * The width is used only to resolve padding and gap; fractional minimum heights resolve
     * against 4096 minus the vertical padding.
     */
    @Override
    public int measurePrefHeight(LayoutContext ctx, int innerWidth) {
        // 計測用の仮の参照高さ（比率指定の解決に使う）
        int hRef = 4096;
        Insets padding = paddingSpec.resolve(ctx, innerWidth, hRef);
        int gap = gapSpec.resolve(ctx, innerWidth, hRef);
        int n = cells.size();
        int innerHRef = Math.max(0, hRef - padding.top() - padding.bottom());
        int sum = 0;
        for (LayoutCell c : cells) {
            sum += c.minHeight().resolveMinHeight(ctx, innerHRef);
        }
        if (n > 1) {
            sum += gap * (n - 1);
        }
        return padding.top() + padding.bottom() + sum;
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        Insets padding = paddingSpec.resolve(ctx, w, h);
        int gap = gapSpec.resolve(ctx, w, h);
        int innerX = x + padding.left();
        int innerY = y + padding.top();
        int innerW = Math.max(0, w - padding.horizontal());
        int innerH = Math.max(0, h - padding.vertical());
        int n = cells.size();
        // With no cells nothing is placed, though padding and gap have already been resolved.
        if (n == 0) {
            return;
        }
        int gapsTotal = gap * Math.max(0, n - 1);
        // 最小高さの合計を算出し、残余を flex で配分する
        int minSum = 0;
        for (LayoutCell c : cells) {
            minSum += c.minHeight().resolveMinHeight(ctx, innerH);
        }
        minSum += gapsTotal;
        // Slack never goes negative: if the minimums and gaps exceed the inner height, cells keep
        // their minimums and extend below the box.
        int slack = Math.max(0, innerH - minSum);
        double flexSum = 0.0;
        for (LayoutCell c : cells) {
            flexSum += c.flex();
        }
        int cursorY = innerY;
        for (int i = 0; i < n; i++) {
            LayoutCell c = cells.get(i);
            int minH = c.minHeight().resolveMinHeight(ctx, innerH);
            int cellH = minH;
            // Example: an inner height of 100, minimums of 20 and 30 and a gap of 4 give a slack
            // of 46. Flex weights 1 and 3 then add floor(11.5) = 11 and floor(34.5) = 34, so one
            // pixel stays unused. When any cell has flex, cells without it keep exactly their
            // minimum.
            if (flexSum > 0.0 && c.flex() > 0.0) {
                cellH += Mth.floor(slack * (c.flex() / flexSum));
            } else if (flexSum == 0.0 && i == n - 1) {
                // 無伸縮時は残余を末尾セルへ吸収
                cellH += slack;
            }
            Layouts.apply(c.widget(), innerX, cursorY, innerW, cellH, ctx);
            cursorY += cellH;
            // The gap follows every cell except the last, which matches gapsTotal.
            if (i < n - 1) {
                cursorY += gap;
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        for (LayoutCell c : cells) {
            c.widget().render(graphics, ctx, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        for (LayoutCell c : cells) {
            c.widget().collectInteractions(out);
        }
    }

    @Override
    public void tick(LayoutContext ctx) {
        for (LayoutCell c : cells) {
            c.widget().tick(ctx);
        }
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        for (LayoutCell c : cells) {
            c.widget().visitHover(ctx, sink);
        }
    }

    /** セル列の不変リストを作る。 */
    public static List<LayoutCell> list(LayoutCell... cells) {
        return List.of(cells);
    }

    /** 可変リスト版。 */
    public static List<LayoutCell> mutable(LayoutCell... cells) {
        // Returns a growable copy; VBox copies it again on construction.
        return new ArrayList<>(List.of(cells));
    }
}
