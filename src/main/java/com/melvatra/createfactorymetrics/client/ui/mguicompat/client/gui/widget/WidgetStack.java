/*
 * Overlays several widgets in one rectangle. Layout gives each child the same bounds, render draws
 * the children in constructor order with each one raised on Z, and tick, hover and interaction
 * calls reach every child in that same order.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.Layouts;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 多个子 {@link Widget} 叠在同一布局矩形内；渲染按注册顺序 PoseStack +Z。
 */
public final class WidgetStack implements Widget {

    private final List<Widget> children;

    public WidgetStack(Widget... children) {
        // List.copyOf fixes the child set at construction and throws if any child is null.
        this.children = List.copyOf(Arrays.asList(children));
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        for (Widget child : children) {
            // Every child gets the identical x, y, w and h, so the children overlap instead of
            // being arranged side by side.
            Layouts.apply(child, x, y, w, h, ctx);
        }
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        // Child i is translated by i * 800 on Z, for example the third child by 1600, so later
        // children sit in front of earlier ones.
        float layerStep = 800f;
        for (int i = 0; i < children.size(); i++) {
            // The push/pop pair keeps each child's Z offset from leaking into the next child or
            // back to the caller.
            graphics.pose().pushPose();
            graphics.pose().translate(0f, 0f, i * layerStep);
            children.get(i).render(graphics, ctx, mouseX, mouseY, partialTick);
            graphics.pose().popPose();
        }
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        for (Widget child : children) {
            child.collectInteractions(out);
        }
    }

    @Override
    public void tick(LayoutContext ctx) {
        for (Widget child : children) {
            child.tick(ctx);
        }
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        for (Widget child : children) {
            child.visitHover(ctx, sink);
        }
    }
}
