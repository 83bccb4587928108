/*
 * Describes a single layout length in one of four forms (spacing token, scaled design pixels,
 * unscaled pixels, or fraction of the parent) and turns it into integer pixels on demand.
 * Containers call resolveMinHeight or resolveMinWidth with the parent's inner size on the matching
 * axis, resolveInset for one edge, or resolveGap for spacing between children. The token and
 * design forms go through the LayoutContext and ignore the parent size; only the fraction form
 * reads it.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import net.minecraft.util.Mth;

/**
 * 無次元ミンサイズの統合。
 *
 * <p>用途を型で分離する: rhythm gap / design-time px / explicit px / fraction。
 */
public sealed interface LayoutDim
        permits LayoutDim.SpacingDim,
                LayoutDim.ScaledDesignDim,
                LayoutDim.FixedPixelsDim,
                LayoutDim.FractionDim {

    int resolveMinHeight(LayoutContext ctx, int parentInnerHeight);

    int resolveMinWidth(LayoutContext ctx, int parentInnerWidth);

    /**
     * Top and bottom insets resolve on the height axis against parentHeight, left and right on the
     * width axis against parentWidth, so a fractional inset scales with the matching side.
     */
    default int resolveInset(LayoutContext ctx, int parentWidth, int parentHeight, InsetEdge edge) {
        return switch (edge) {
            case TOP, BOTTOM -> resolveMinHeight(ctx, parentHeight);
            case LEFT, RIGHT -> resolveMinWidth(ctx, parentWidth);
        };
    }

    /** gap 解決用（比率は親の縦横の短い方を基準）。 */
    default int resolveGap(LayoutContext ctx, int parentWidth, int parentHeight) {
        // The switch is exhaustive because the interface is sealed, so a new permitted subtype
        // will not compile until it gets a case here. For a fraction, a 300×120 parent at ratio
        // 0.1 gives floor(12.0) = 12, and ratio 0.001 gives floor(0.12) = 0, which is raised to 1.
        return switch (this) {
            case SpacingDim s -> ctx.spacing(s.token());
            case ScaledDesignDim d -> ctx.scaled(d.designPixels());
            case FixedPixelsDim f -> f.pixels();
            case FractionDim fr -> Math.max(1, Mth.floor(Math.min(parentWidth, parentHeight) * fr.ratio()));
        };
    }

    enum InsetEdge {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }

    static LayoutDim spacing(SpacingToken token) {
        return new SpacingDim(token);
    }

    static LayoutDim scaledDesign(int designPixels) {
        return new ScaledDesignDim(designPixels);
    }

    static LayoutDim fixedPixels(int pixels) {
        return new FixedPixelsDim(pixels);
    }

    /**
     * Ratios outside 0 to 1 are clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    static LayoutDim fractionOfParent(double ratio) {
        return new FractionDim(Mth.clamp(ratio, 0.0, 1.0));
    }

    /** {@link SpacingToken} を {@link LayoutContext#spacing} で解決する寸法。 */
    record SpacingDim(SpacingToken token) implements LayoutDim {
        @Override
        public int resolveMinHeight(LayoutContext ctx, int parentInnerHeight) {
            return ctx.spacing(token);
        }

        @Override
        public int resolveMinWidth(LayoutContext ctx, int parentInnerWidth) {
            return ctx.spacing(token);
        }
    }

    /** デザインタイム px をスケール適用（{@link LayoutContext#scaled(int)}）。 */
    record ScaledDesignDim(int designPixels) implements LayoutDim {
        public ScaledDesignDim {
            // Negative design sizes are rejected at construction, so ctx.scaled only ever receives
            // zero or a positive value from this type.
            if (designPixels < 0) {
                throw new IllegalArgumentException("designPixels must be non-negative");
            }
        }

        @Override
        public int resolveMinHeight(LayoutContext ctx, int parentInnerHeight) {
            return ctx.scaled(designPixels);
        }

        @Override
        public int resolveMinWidth(LayoutContext ctx, int parentInnerWidth) {
            return ctx.scaled(designPixels);
        }
    }

    /** スケール非適用の物理 px。 */
    record FixedPixelsDim(int pixels) implements LayoutDim {
        public FixedPixelsDim {
            if (pixels < 0) {
                throw new IllegalArgumentException("pixels must be non-negative");
            }
        }

        @Override
        public int resolveMinHeight(LayoutContext ctx, int parentInnerHeight) {
            return pixels;
        }

        @Override
        public int resolveMinWidth(LayoutContext ctx, int parentInnerWidth) {
            return pixels;
        }
    }

    /** 親コンテンツ寸法に対する比率（縦は innerHeight、横は innerWidth を基準）。 */
    record FractionDim(double ratio) implements LayoutDim {
        @Override
        public int resolveMinHeight(LayoutContext ctx, int parentInnerHeight) {
            // The result is at least 1 even when the parent size or the ratio is 0; a 50-pixel
            // parent at ratio 0.25 gives floor(12.5) = 12.
            return Math.max(1, Mth.floor(parentInnerHeight * ratio));
        }

        @Override
        public int resolveMinWidth(LayoutContext ctx, int parentInnerWidth) {
            return Math.max(1, Mth.floor(parentInnerWidth * ratio));
        }
    }
}
