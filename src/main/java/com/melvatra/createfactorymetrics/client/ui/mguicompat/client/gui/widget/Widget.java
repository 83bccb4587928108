/*
 * The contract for UI elements: layout places a widget in a rectangle and render draws it
 * afterwards. The hover, interaction, tick and preferred-height hooks are optional and default to
 * doing nothing, or to -1 for height.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public interface Widget {

    enum HoverLayer {
        BACK,
        FORE
    }

    @FunctionalInterface
    interface HoverSink {
        /**
         * Receives one hover rectangle together with its layer and the action registered for it.
         */
        void accept(int x, int y, int w, int h, HoverLayer layer, Runnable action);
    }

    /** 在 {@link #layout(int, int, int, int, LayoutContext)} 之后调用，绘制 absolute 屏幕像素。 */
    void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick);

    /** 在给定矩形内应用尺寸与位置。 */
    default void layout(int x, int y, int w, int h, LayoutContext ctx) {
    }

    /** 热区登记。 */
    default void visitHover(LayoutContext ctx, HoverSink sink) {
    }

    default void collectInteractions(List<GuiInteraction> out) {
    }

    default void tick(LayoutContext ctx) {
    }

    /**
     * The default of -1 lies outside the range of real pixel heights and is what every widget
     * returns unless it overrides this.
     */
    default int measurePrefHeight(LayoutContext ctx, int innerWidth) {
        return -1;
    }
}
