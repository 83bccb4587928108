/*
 * Fills the viewport with a backdrop and a frame, and lays out both children against the same
 * bounds. The panel is kept only so panelNode() can return it; it isn't listed among this node's
 * children. Hit testing checks this node's bounds and then asks only the frame, so the backdrop
 * never produces hit targets.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.event.HitTarget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;

import java.util.List;

/** Backdrop + centered frame; only the frame receives hit tests.*/
public final class MetricsHubRootNode extends GuiComponent {

    private final GuiComponent backdrop;
    private final GuiComponent centeredFrame;
    /**
     * This node doesn't parent it or list it in children(); panelNode() is the only thing that
     * uses it.
     */
    private final MetricsHubPanelNode panel;

    public MetricsHubRootNode(String id, GuiComponent backdrop, GuiComponent centeredFrame,
            MetricsHubPanelNode panel) {
        super(id);
        this.backdrop = backdrop;
        this.centeredFrame = centeredFrame;
        this.panel = panel;
        backdrop.setParent(this);
        centeredFrame.setParent(this);
    }

    public MetricsHubPanelNode panelNode() {
        return panel;
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(backdrop, centeredFrame);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // Missing bounds fall back to the viewport size, and each side is clamped to at least 1,
        // so a zero-sized viewport still measures 1 by 1.
        int w = maxWidth > 0 ? maxWidth : ctx.viewportWidth();
        int h = maxHeight > 0 ? maxHeight : ctx.viewportHeight();
        return Size.of(Math.max(1, w), Math.max(1, h));
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // Both children receive the same full available bounds.
        backdrop.layout(ctx, available);
        centeredFrame.layout(ctx, available);
        applyLayout(available);
    }

    @Override
    public boolean hitTest(GuiContext ctx, int mouseX, int mouseY, List<HitTarget> out) {
        // Points outside this node add nothing to out; points inside are tested against the frame
        // alone, never against the backdrop.
        if (!bounds().contains(mouseX, mouseY)) {
            return false;
        }
        return centeredFrame.hitTest(ctx, mouseX, mouseY, out);
    }
}
