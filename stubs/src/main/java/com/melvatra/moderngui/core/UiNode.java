// Stand-in for the maker's ModernGui library's UiNode: a node of the retained tree a ModernScreen hosts.
package com.melvatra.moderngui.core;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Coordinates: {@link #layout} gets the rectangle on the screen's scaled plane, {@link #bounds()}
 * reports logical coordinates, and mouse positions arrive logical.
 */
public interface UiNode {
    UiBounds bounds();

    List<UiNode> children();

    void measure(UiContext ctx, int maxWidth, int maxHeight);

    void layout(UiContext ctx, int x, int y, int width, int height);

    void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    void tick(UiContext ctx);

    boolean onClick(UiContext ctx, double mouseX, double mouseY, int button);

    boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY);

    boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers);

    boolean onCharTyped(UiContext ctx, char codePoint, int modifiers);
}
