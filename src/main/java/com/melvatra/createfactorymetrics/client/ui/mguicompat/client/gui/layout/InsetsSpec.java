/*
 * Describes padding as one LayoutDim per edge and turns it into pixel Insets on demand. resolve
 * hands each LayoutDim the parent width and height together with its edge. Factories cover
 * uniform, symmetric, token-based and fixed-pixel forms.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

/**
 * 各辺に {@link LayoutDim} を指定する余白。{@link #uniform(LayoutDim)} や {@link #uniform(SpacingToken)} で等間隔を表すほうが読みやすい場合が多い。
 */
public final class InsetsSpec {
    private final LayoutDim top;
    private final LayoutDim right;
    private final LayoutDim bottom;
    private final LayoutDim left;

    public InsetsSpec(LayoutDim top, LayoutDim right, LayoutDim bottom, LayoutDim left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public static InsetsSpec uniform(LayoutDim dim) {
        return new InsetsSpec(dim, dim, dim, dim);
    }

    /** 四辺を常に 0px とする余白。 */
    public static InsetsSpec none() {
        // Built from LayoutDim.fixedPixels(0), so it resolves to 0 whatever the context.
        return uniform(LayoutDim.fixedPixels(0));
    }

    public static InsetsSpec uniform(SpacingToken token) {
        // One LayoutDim instance is shared by all four edges.
        LayoutDim d = LayoutDim.spacing(token);
        return new InsetsSpec(d, d, d, d);
    }

    /** 左右／上下でそれぞれ同じ寸法。 */
    public static InsetsSpec symmetric(LayoutDim horizontal, LayoutDim vertical) {
        // vertical fills top and bottom and horizontal fills left and right, matching the
        // constructor's top, right, bottom, left order.
        return new InsetsSpec(vertical, horizontal, vertical, horizontal);
    }

    /** @deprecated DPI 非対応の整数ピクセルを使っていた旧表現。 */
    @Deprecated(since = "0.2.0")
    public static InsetsSpec legacyFixed(Insets insets) {
        // Each edge becomes its own fixed-pixel dimension holding the matching Insets value.
        return new InsetsSpec(
                LayoutDim.fixedPixels(insets.top()),
                LayoutDim.fixedPixels(insets.right()),
                LayoutDim.fixedPixels(insets.bottom()),
                LayoutDim.fixedPixels(insets.left()));
    }

    /**
     * Builds a new Insets on every call with nothing cached, so the result follows the current
     * context and parent size.
     */
    public Insets resolve(LayoutContext ctx, int parentWidth, int parentHeight) {
        return new Insets(
                top.resolveInset(ctx, parentWidth, parentHeight, LayoutDim.InsetEdge.TOP),
                right.resolveInset(ctx, parentWidth, parentHeight, LayoutDim.InsetEdge.RIGHT),
                bottom.resolveInset(ctx, parentWidth, parentHeight, LayoutDim.InsetEdge.BOTTOM),
                left.resolveInset(ctx, parentWidth, parentHeight, LayoutDim.InsetEdge.LEFT));
    }
}
