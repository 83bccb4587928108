/*
 * Turns a component plus width, height and line limits into TextLayoutMetrics according to a
 * TextMode. Single-line modes measure through the caching TextMeasurer. Multi-line modes word-wrap
 * the plain string, cap the lines first by maxLines and then by how many fit in maxHeight, and can
 * ellipsize the last kept line. The reported width is the widest line clamped to maxWidth, and the
 * height is the kept line count times the font line height.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Wrap-aware text metrics for cells and parameters. */
public final class TextMeasureService {
    private final Font font;
    private final TextMeasurer cache;

    public TextMeasureService(Font font) {
        this.font = font;
        this.cache = new TextMeasurer(font);
    }

    public TextLayoutMetrics measure(Component text, int maxWidth, int maxHeight, TextMode mode, int maxLines) {
        // A non-positive maxWidth means unconstrained. The text is reported as one full-width
        // line, and the mode, height and line limits are ignored, even if the text contains
        // newlines.
        if (maxWidth <= 0) {
            int w = cache.width(text);
            int lh = font.lineHeight;
            return new TextLayoutMetrics(w, lh, lh, 1, List.of(text.getString()), text.getString());
        }
        return switch (mode) {
            case SINGLE_LINE_CLIP -> singleLine(text, maxWidth, false);
            case SINGLE_LINE_ELLIPSIS -> singleLine(text, maxWidth, true);
            case MULTI_LINE_WRAP -> multiLine(text, maxWidth, maxHeight, maxLines, false);
            case MULTI_LINE_MAX_LINES_ELLIPSIS -> multiLine(text, maxWidth, maxHeight, maxLines, true);
        };
    }

    private TextLayoutMetrics singleLine(Component text, int maxWidth, boolean ellipsis) {
        String s = text.getString();
        int w = cache.width(text);
        int lh = font.lineHeight;
        // When ellipsized, the reported width is exactly maxWidth, and the lines and draw text
        // both hold the trimmed string.
        if (w > maxWidth && ellipsis) {
            String draw = cache.ellipsize(text, maxWidth);
            return new TextLayoutMetrics(maxWidth, lh, lh, 1, List.of(draw), draw);
        }
        // In clip mode the width is clamped but the lines keep the full string, so the actual
        // clipping happens when the text is drawn.
        return new TextLayoutMetrics(Math.min(w, maxWidth), lh, lh, 1, List.of(s),
                ellipsis && w > maxWidth ? cache.ellipsize(text, maxWidth) : s);
    }

    private TextLayoutMetrics multiLine(Component text, int maxWidth, int maxHeight, int maxLines,
                                        boolean ellipsisLast) {
        String raw = text.getString();
        List<String> lines = wrap(raw, maxWidth);
        // A maxLines of zero or less means there is no line cap.
        int cap = maxLines > 0 ? maxLines : Integer.MAX_VALUE;
        if (lines.size() > cap) {
            lines = new ArrayList<>(lines.subList(0, cap));
            if (ellipsisLast && !lines.isEmpty()) {
                int last = lines.size() - 1;
                // "..." is appended before ellipsizing, so a kept last line that already fits
                // still shows it, trimmed when the pair is wider than maxWidth.
                lines.set(last, cache.ellipsize(Component.literal(lines.get(last) + "..."), maxWidth));
            }
        }
        int lh = font.lineHeight;
        int h = lines.size() * lh;
        if (maxHeight > 0) {
            // At least one line is always kept, even when maxHeight is smaller than one line. For
            // example, maxHeight 20 with line height 9 keeps 2 lines.
            int maxL = Math.max(1, maxHeight / lh);
            if (lines.size() > maxL) {
                lines = new ArrayList<>(lines.subList(0, maxL));
                if (ellipsisLast && !lines.isEmpty()) {
                    int last = lines.size() - 1;
                    lines.set(last, cache.ellipsize(Component.literal(lines.get(last) + "..."), maxWidth));
                }
                // The height is recomputed only when the height limit actually dropped lines.
                h = lines.size() * lh;
            }
        }
        int w = 0;
        for (String line : lines) {
            // Line widths here come straight from the font, not from the cache.
            w = Math.max(w, font.width(line));
        }
        String draw = String.join("\n", lines);
        return new TextLayoutMetrics(Math.min(w, maxWidth), h, lh, lines.size(), lines, draw);
    }

    private List<String> wrap(String raw, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so "a\n" wraps to "a" followed by a blank
        // line.
        for (String paragraph : raw.split("\n", -1)) {
            if (paragraph.isEmpty()) {
                lines.add("");
                continue;
            }
            String[] words = paragraph.split(" ");
            StringBuilder line = new StringBuilder();
            for (String word : words) {
                if (line.isEmpty()) {
                    if (font.width(word) <= maxWidth) {
                        line.append(word);
                    } else {
                        // A word that alone is wider than the box is cut into chunks by hardBreak.
                        // Each chunk becomes its own line, and the line buffer stays empty so the
                        // next word starts fresh.
                        hardBreak(word, maxWidth, lines);
                    }
                    continue;
                }
                // The trial includes the joining space, so the fit check accounts for it.
                String trial = line + " " + word;
                if (font.width(trial) <= maxWidth) {
                    line.setLength(0);
                    line.append(trial);
                } else {
                    lines.add(line.toString());
                    line.setLength(0);
                    if (font.width(word) <= maxWidth) {
                        line.append(word);
                    } else {
                        hardBreak(word, maxWidth, lines);
                    }
                }
            }
            if (!line.isEmpty()) {
                lines.add(line.toString());
            }
        }
        if (lines.isEmpty()) {
            lines.add("");
        }
        return lines;
    }

    /**
     * Grows each chunk one character at a time while it still fits. For example, if three letters
     * fit, "abcdef" becomes "abc" and "def".
     */
    private void hardBreak(String word, int maxWidth, List<String> lines) {
        int start = 0;
        while (start < word.length()) {
            int end = start + 1;
            while (end <= word.length() && font.width(word.substring(start, end)) <= maxWidth) {
                end++;
            }
            // end - 1 is the last fitting end. Clamping to at least start + 1 forces one character
            // per chunk, so a single glyph wider than maxWidth still advances the loop instead of
            // repeating forever.
            end = Mth.clamp(end - 1, start + 1, word.length());
            lines.add(word.substring(start, end));
            start = end;
        }
    }
}
