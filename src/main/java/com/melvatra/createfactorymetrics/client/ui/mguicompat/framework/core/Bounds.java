package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core;

/** Immutable screen rectangle; right and bottom are exclusive edges. */
public record Bounds(int x, int y, int width, int height) {

    public static final Bounds EMPTY = new Bounds(0, 0, 0, 0);

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /** Half-open hit test, so two touching rectangles never both contain a point. */
    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < right() && py < bottom();
    }

    public Bounds inset(int left, int top, int right, int bottom) {
        return new Bounds(x + left, y + top, Math.max(0, width - left - right), Math.max(0, height - top - bottom));
    }
}
