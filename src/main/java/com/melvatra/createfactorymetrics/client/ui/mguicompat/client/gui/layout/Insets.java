/*
 * Holds four resolved pixel margins in top, right, bottom, left order; containers such as HBox
 * subtract horizontal() and vertical() from their box to get the inner size.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import net.minecraft.util.Mth;

/**
 * 四辺の余白（解決済みの px）。
 * <p>
 * 宣言時は {@link LayoutDim} / {@link InsetsSpec} と {@link SpacingToken} を使う。
 */
public record Insets(int top, int right, int bottom, int left) {
    public static final Insets ZERO = new Insets(0, 0, 0, 0);

    public static Insets all(int v) {
        return new Insets(v, v, v, v);
    }

    public static Insets symmetric(int horizontal, int vertical) {
        // Horizontal comes first in the arguments but is stored in right and left, while vertical
        // goes to top and bottom.
        return new Insets(vertical, horizontal, vertical, horizontal);
    }

    public static Insets uniform(LayoutContext ctx, SpacingToken token) {
        // ctx.spacing returns the token's unscaled base pixels.
        return all(ctx.spacing(token));
    }

    public int horizontal() {
        return left + right;
    }

    public int vertical() {
        return top + bottom;
    }

    public Insets scaled(LayoutContext ctx, float factor) {
        // Each side is floored separately: top 5 with factor 1.5 becomes 7.
        return new Insets(
                Mth.floor(top * factor),
                Mth.floor(right * factor),
                Mth.floor(bottom * factor),
                Mth.floor(left * factor));
    }
}
