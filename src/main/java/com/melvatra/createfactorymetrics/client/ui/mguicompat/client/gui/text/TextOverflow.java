package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.text;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMeasurer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Single-line text that is cut with an ellipsis when it does not fit. */
public final class TextOverflow {

    private TextOverflow() {
    }

    /**
     * Draws text on one line, shortened to the longest prefix plus "..." that fits maxWidth
     * pixels. A width of 0 or less draws nothing, so cells narrower than their padding stay blank.
     */
    public static void drawEllipsis(Font font, GuiGraphics graphics, Component text, int x, int y, int maxWidth, int color) {
        if (maxWidth <= 0) {
            return;
        }
        graphics.drawString(font, new TextMeasurer(font).ellipsize(text, maxWidth), x, y, color, false);
    }
}
