/*
 * Wraps a single LayoutDim as the space between neighbouring cells; resolve passes both parent
 * dimensions to LayoutDim.resolveGap and returns whole pixels.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

/**
 * 行・列の間隔。{@link LayoutDim} による指定と、後方互換の {@link #legacyFixed(int)} を持つ。
 */
public record GapSpec(LayoutDim dim) {
    public static GapSpec of(LayoutDim dim) {
        return new GapSpec(dim);
    }

    /**
     * Token-based gap; DeclarativeUi builds every container gap this way.
     */
    public static GapSpec spacing(SpacingToken token) {
        return new GapSpec(LayoutDim.spacing(token));
    }

    /** @deprecated DPI 非対応の整数ギャップ。 */
    @Deprecated(since = "0.2.0")
    public static GapSpec legacyFixed(int gapPixels) {
        return new GapSpec(LayoutDim.fixedPixels(gapPixels));
    }

    public int resolve(LayoutContext ctx, int parentWidth, int parentHeight) {
        return dim.resolveGap(ctx, parentWidth, parentHeight);
    }
}
