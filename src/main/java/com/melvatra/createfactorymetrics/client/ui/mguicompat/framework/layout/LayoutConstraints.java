package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

/**
 * Immutable layout hints a component gives its parent container.
 * <p>
 * Sizes use -1 for "unset". Only min size, grow, shrink, align and overflow have builder options;
 * preferred and maximum sizes, margins and layout visibility always read as unset, 0 and true.
 * </p>
 */
public final class LayoutConstraints {

    private static final int UNSET = -1;

    /** No minimum, no grow, shrinkable, stretched across the cross axis, not clipped. */
    public static final LayoutConstraints DEFAULT = builder().build();

    private final int minWidth;
    private final int minHeight;
    private final float grow;
    private final boolean shrinkAllowed;
    private final Align align;
    private final OverflowMode overflow;

    private LayoutConstraints(Builder b) {
        this.minWidth = b.minWidth;
        this.minHeight = b.minHeight;
        this.grow = b.grow;
        this.shrinkAllowed = b.shrinkAllowed;
        this.align = b.align;
        this.overflow = b.overflow;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int prefWidth() {
        return UNSET;
    }

    public int prefHeight() {
        return UNSET;
    }

    public int minWidth() {
        return minWidth;
    }

    public int minHeight() {
        return minHeight;
    }

    /** 0 or less means no maximum. */
    public int maxHeight() {
        return 0;
    }

    /** Share of the container's spare main-axis space; 0 = keeps its measured size. */
    public float grow() {
        return grow;
    }

    /** False = never shrunk below its measured size when the container is short of space. */
    public boolean shrinkAllowed() {
        return shrinkAllowed;
    }

    public Align align() {
        return align;
    }

    public OverflowMode overflow() {
        return overflow;
    }

    public boolean layoutVisible() {
        return true;
    }

    public int marginLeft() {
        return 0;
    }

    public int marginTop() {
        return 0;
    }

    public int marginRight() {
        return 0;
    }

    public int marginBottom() {
        return 0;
    }

    /** A fresh builder yields {@link #DEFAULT}'s values. */
    public static final class Builder {
        private int minWidth = UNSET;
        private int minHeight = UNSET;
        private float grow;
        private boolean shrinkAllowed = true;
        private Align align = Align.STRETCH;
        private OverflowMode overflow = OverflowMode.VISIBLE;

        private Builder() {
        }

        /** A negative value leaves that axis unset. */
        public Builder minSize(int width, int height) {
            this.minWidth = width;
            this.minHeight = height;
            return this;
        }

        public Builder grow(float grow) {
            this.grow = grow;
            return this;
        }

        public Builder shrinkAllowed(boolean shrinkAllowed) {
            this.shrinkAllowed = shrinkAllowed;
            return this;
        }

        public Builder align(Align align) {
            this.align = align;
            return this;
        }

        public Builder overflow(OverflowMode overflow) {
            this.overflow = overflow;
            return this;
        }

        public LayoutConstraints build() {
            return new LayoutConstraints(this);
        }
    }
}
