/*
 * Selects the measurement path in TextMeasureService: two single-line modes (clip or ellipsis) and
 * two wrapping modes.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text;

/** Wrapping and overflow policy. */
public enum TextMode {
    SINGLE_LINE_CLIP,
    SINGLE_LINE_ELLIPSIS,
    MULTI_LINE_WRAP,
    MULTI_LINE_MAX_LINES_ELLIPSIS
}
