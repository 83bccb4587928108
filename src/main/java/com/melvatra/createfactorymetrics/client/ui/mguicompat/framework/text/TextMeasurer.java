/*
 * Measures component widths through a per-instance cache keyed by plain string, and trims text
 * from the end so it fits a width with a trailing "...".
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public final class TextMeasurer {
    private final Font font;
    private final Map<String, Integer> cache = new HashMap<>();

    public TextMeasurer(Font font) {
        this.font = font;
    }

    public int width(Component text) {
        String key = text.getString();
        // The key is the plain string, so components with equal text but different styling share
        // the first width measured. Entries are never removed.
        return cache.computeIfAbsent(key, k -> font.width(text));
    }

    public String ellipsize(Component text, int maxWidth) {
        String s = text.getString();
        if (font.width(s) <= maxWidth) {
            return s;
        }
        String ell = "...";
        int ellW = font.width(ell);
        int end = s.length();
        // Removes one character at a time from the end until the prefix plus the dots fits.
        while (end > 0 && font.width(s.substring(0, end)) + ellW > maxWidth) {
            end--;
        }
        // If no prefix fits, the dots alone are returned, even when they are wider than maxWidth.
        return end <= 0 ? ell : s.substring(0, end) + ell;
    }
}
