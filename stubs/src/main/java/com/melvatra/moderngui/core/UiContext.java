// Stand-in for the maker's ModernGui library's UiContext: what a ModernScreen hands its nodes on each pass.
package com.melvatra.moderngui.core;

import com.melvatra.moderngui.scale.LogicalGuiScale;
import com.melvatra.moderngui.theme.ThemeTokens;

import net.minecraft.client.gui.Font;

/** Mouse position is logical. Theme may be null when the screen never set one. */
public record UiContext(
        Font font,
        ThemeTokens theme,
        LogicalGuiScale guiScale,
        int mouseX,
        int mouseY,
        float partialTick) {
}
