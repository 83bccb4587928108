/*
 * Fills the inventory monitor screen with two stacked children: a backdrop that covers the whole
 * area and a main column laid out 8px inside it. The node sizes itself to the space it is offered,
 * or to the viewport when none is given. It holds the monitor controller only to hand it to other
 * code through controller(). Hit testing skips the backdrop, so mouse input reaches only the main
 * column.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.event.HitTarget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.OverflowMode;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorController;

import java.util.List;

public final class InventoryMonitorRootNode extends GuiComponent {

    private final GuiComponent backdrop;
    private final GuiComponent mainColumn;
    private final InventoryMonitorController controller;

    public InventoryMonitorRootNode(
            String id,
            GuiComponent backdrop,
            GuiComponent mainColumn,
            InventoryMonitorController controller) {
        super(id);
        this.backdrop = backdrop;
        this.mainColumn = mainColumn;
        this.controller = controller;
        // Both children need this node as parent before layout, because the base component walks
        // the tree through children().
        backdrop.setParent(this);
        mainColumn.setParent(this);
        // The column grows into the free space and clips any content that overflows, so long
        // content cannot draw over the padding or the backdrop edge.
        mainColumn.withConstraints(LayoutConstraints.builder().grow(1f).overflow(OverflowMode.CLIP).build());
    }

    public InventoryMonitorController controller() {
        return controller;
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(backdrop, mainColumn);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // A maxWidth or maxHeight of 0 or less means no limit was given, so the viewport size is
        // used in its place.
        int w = maxWidth > 0 ? maxWidth : ctx.viewportWidth();
        int h = maxHeight > 0 ? maxHeight : ctx.viewportHeight();
        // Each side is at least 1, so the node never reports an empty size even when the viewport
        // is 0.
        return Size.of(Math.max(1, w), Math.max(1, h));
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // The backdrop gets the full bounds, while the column below it is inset.
        backdrop.layout(ctx, available);
        int pad = 8;
        // Insets 8px on each side, so a 400 by 300 area leaves the column 384 by 284.
        mainColumn.layout(ctx, available.inset(pad, pad, pad, pad));
        applyLayout(available);
    }

    @Override
    public boolean hitTest(GuiContext ctx, int mouseX, int mouseY, List<HitTarget> out) {
        // Clicks outside this node's bounds are rejected before any child is asked.
        if (!bounds().contains(mouseX, mouseY)) {
            return false;
        }
        // Only the column is tested, so the backdrop never becomes a hit target.
        return mainColumn.hitTest(ctx, mouseX, mouseY, out);
    }
}
