// Stand-in for Minecraft's Font: measures and draws with one AWT monospaced font (6 px advance, line height 9), wraps at word boundaries.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** The AWT font drawn with, in GUI units; size 10 gives a 6 px advance and 7 px capitals, as the game's font. */
    static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    /** Distance from the top of a line to the text baseline. */
    static final int BASELINE = 7;

    public final int lineHeight = 9;
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        metrics = g.getFontMetrics(AWT_FONT);
        g.dispose();
    }

    public int width(String text) {
        if (text == null) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += advance(text.charAt(i));
        }
        return w;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /** Wraps at spaces and line breaks; a word wider than maxWidth is broken between characters. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            int len = paragraph.length();
            int start = 0;
            if (len == 0) {
                lines.add(FormattedCharSequence.forward(""));
            }
            while (start < len) {
                int w = 0;
                int i = start;
                int lastSpace = -1;
                while (i < len) {
                    int cw = advance(paragraph.charAt(i));
                    if (w + cw > maxWidth) {
                        break;
                    }
                    if (paragraph.charAt(i) == ' ') {
                        lastSpace = i;
                    }
                    w += cw;
                    i++;
                }
                if (i == len) {
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start)));
                    break;
                }
                if (paragraph.charAt(i) == ' ') {
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start, i)));
                    start = i + 1;
                } else if (lastSpace > start) {
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start, lastSpace)));
                    start = lastSpace + 1;
                } else {
                    int end = Math.max(i, start + 1);
                    lines.add(FormattedCharSequence.forward(paragraph.substring(start, end)));
                    start = end;
                }
            }
        }
        return lines;
    }

    private int advance(char c) {
        return metrics.charWidth(c);
    }

    /** Draws text glyph by glyph at the advances width() measures; g already carries the GUI transform. Returns the end x. */
    int draw(Graphics2D g, String text, int x, int y) {
        g.setFont(AWT_FONT);
        int cx = x;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                g.drawString(String.valueOf(c), cx, y + BASELINE);
            }
            cx += advance(c);
        }
        return cx;
    }
}
