/*
 * Holds one text measurement: the pixel size, the per-line height, the line count, the measured
 * lines and the newline-joined text to draw.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text;

import java.util.List;

/** Measured bounds for a single text draw. */
public record TextLayoutMetrics(
        int width,
        int height,
        int lineHeight,
        int lineCount,
        List<String> lines,
        String drawText) {
    public static TextLayoutMetrics empty() {
        // The empty result has zero size but keeps a line height of 9.
        return new TextLayoutMetrics(0, 0, 9, 0, List.of(), "");
    }
}
