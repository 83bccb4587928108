/*
 * Holds one child widget that can be swapped at runtime, and forwards layout, render, tick,
 * interaction collection and hover visits to whichever child is current. The pane adds no padding,
 * drawing or input handling of its own. setChild only replaces the reference, so a newly set child
 * first receives bounds on the next layout call.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.AbstractPlaceableWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.EmptyWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 子 {@link Widget} を差し替え可能にする単一子コンテナ。
 * {@link #setChild(Widget)} に {@code null} を渡すと {@link EmptyWidget#INSTANCE} を子にする。
 */
public final class DelegatingLayoutPane extends AbstractPlaceableWidget {

    /**
     * Current child; setChild never leaves it null, but the constructor stores its argument
     * unchecked.
     */
    private Widget child;

    public DelegatingLayoutPane(Widget child) {
        this.child = child;
    }

    public void setChild(Widget child) {
        // Null maps to the shared EmptyWidget.INSTANCE so every forwarding method can call the
        // child without a null check.
        this.child = child == null ? EmptyWidget.INSTANCE : child;
    }

    public Widget child() {
        return child;
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        // The child gets this pane's full bounds unchanged.
        Layouts.apply(child, x, y, w, h, ctx);
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        child.render(graphics, ctx, mouseX, mouseY, partialTick);
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        child.collectInteractions(out);
    }

    @Override
    public void tick(LayoutContext ctx) {
        child.tick(ctx);
    }

    @Override
    public void visitHover(LayoutContext ctx, Widget.HoverSink sink) {
        child.visitHover(ctx, sink);
    }
}
