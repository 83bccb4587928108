/*
 * Immutable width and height that the measure pass stores as each component's measured size.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core;

/** Immutable measured size for layout passes. */
public record Size(int width, int height) {

    public static final Size ZERO = new Size(0, 0);

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /**
     * Limits of zero or less are ignored, and minimums apply before maximums, so a maximum wins on
     * conflict; for example, width 50 with minW 80 and maxW 60 becomes 80 and then 60.
     */
    public Size constrain(int minW, int minH, int maxW, int maxH) {
        int w = width;
        int h = height;
        if (minW > 0) {
            w = Math.max(w, minW);
        }
        if (minH > 0) {
            h = Math.max(h, minH);
        }
        if (maxW > 0) {
            w = Math.min(w, maxW);
        }
        if (maxH > 0) {
            h = Math.min(h, maxH);
        }
        return new Size(Math.max(0, w), Math.max(0, h));
    }

    public static Size of(int width, int height) {
        // Clamps negative arguments to zero, unlike the plain constructor.
        return new Size(Math.max(0, width), Math.max(0, height));
    }
}
