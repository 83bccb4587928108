/*
 * Lays out the tree browser area inside padding as a column with 4-pixel gaps: a bulk-remove
 * confirmation row, a one-pixel divider, and the tree host shared with the panel. The confirmation
 * row holds a message painted by the presenter and OK and no buttons. On each tick the presenter
 * syncs the tree table, the host ticks, and the row's visibility is matched to
 * presenter.hasBulkBanner(). Rendering notifies the presenter that a tree frame is starting, then
 * draws a rounded plate behind the whole area.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubPresenter;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.descriptor.ActionDescriptor;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.ColumnLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.OverflowMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.RowLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.ButtonNode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.LegacyTreeTableHostNode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.PaintSurfaceNode;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Tree column chrome: bulk confirm banner, divider, and {@link LegacyTreeTableHostNode}.*/
public final class MetricsHubTreeChromeNode extends GuiComponent {

    /**
     * Padding around the column is 8 on the left and right, 4 on top and 8 at the bottom.
     */
    private static final int PAD_H = 8;
    private static final int PAD_TOP = 4;
    private static final int PAD_BOTTOM = 8;
    /**
     * The minimum height of the confirmation row; the divider is DIVIDER_H pixels tall.
     */
    private static final int BULK_H = 20;
    private static final int DIVIDER_H = 1;

    private final MetricsHubPresenter presenter;
    private final LegacyTreeTableHostNode treeHost;
    private final ColumnLayout column;
    private final PaintSurfaceNode bulkPaint;
    private final ButtonNode confirmBulk;
    private final ButtonNode cancelBulk;
    private final RowLayout bulkRow;

    public MetricsHubTreeChromeNode(String id, MetricsHubPresenter presenter,
            LegacyTreeTableHostNode treeHost) {
        super(id);
        this.presenter = presenter;
        this.treeHost = treeHost;

        // Growing lets the tree host take the height that the banner row and divider leave over,
        // and clipping keeps rows inside it.
        treeHost.withConstraints(LayoutConstraints.builder().grow(1f).overflow(OverflowMode.CLIP).build());

        // The presenter paints the message at the surface's x, y and width; it is not given the
        // height.
        this.bulkPaint = new PaintSurfaceNode(id + "_bulk_msg",
                (g, c, b) -> presenter.paintBulkBanner(g, b.x(), b.y(), b.width()));
        // The message grows to fill whatever row width the two buttons leave.
        bulkPaint.withConstraints(LayoutConstraints.builder().grow(1f).build());

        // OK confirms the pending bulk removal and no cancels it, both through presenter method
        // references.
        this.confirmBulk = new ButtonNode(id + "_bulk_ok", Component.literal("OK"),
                presenter::confirmBulkRemove, ActionDescriptor.ActionStyle.PRIMARY);
        this.cancelBulk = new ButtonNode(id + "_bulk_no", Component.literal("no"),
                presenter::cancelBulkRemove, ActionDescriptor.ActionStyle.SECONDARY);

        this.bulkRow = new RowLayout(id + "_bulk_row", 8,
                List.of(bulkPaint, confirmBulk, cancelBulk));
        // The row won't shrink and keeps at least BULK_H pixels of height while it is visible.
        bulkRow.withConstraints(LayoutConstraints.builder().shrinkAllowed(false).minSize(-1, BULK_H).build());

        PaintSurfaceNode divider = new PaintSurfaceNode(id + "_divider",
                (g, c, b) -> g.fill(b.x(), b.y(), b.x() + b.width(), b.y() + DIVIDER_H, 0xFF202A38));
        divider.withConstraints(LayoutConstraints.builder()
                .shrinkAllowed(false)
                .minSize(-1, DIVIDER_H)
                .build());

        // The order is banner, then divider, then tree host, so the growing host sits at the
        // bottom.
        this.column = new ColumnLayout(id + "_col", 4, List.of(bulkRow, divider, treeHost));
        this.column.setParent(this);
    }

    public LegacyTreeTableHostNode treeHost() {
        return treeHost;
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(column);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // Each bound that isn't positive falls back to 400 wide or 300 high.
        int w = maxWidth > 0 ? maxWidth : 400;
        int h = maxHeight > 0 ? maxHeight : 300;
        return Size.of(w, h);
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }

    @Override
    public void tick(GuiContext ctx) {
        // Syncing runs before the host ticks, so the host works on data already refreshed this
        // tick.
        presenter.syncTreeTable(treeHost);
        treeHost.tick(ctx);
        // The banner row stays in the column and is only toggled visible. Its state is re-read
        // from the presenter on every tick; a change reflows the column, since a hidden row is
        // never laid out.
        if (bulkRow.isVisible() != presenter.hasBulkBanner()) {
            bulkRow.visible(presenter.hasBulkBanner());
            markLayoutDirty();
        }
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // The column gets the padded area, so a 400 by 300 area leaves 384 by 288 for it.
        Bounds inner = available.inset(PAD_H, PAD_TOP, PAD_H, PAD_BOTTOM);
        column.layout(ctx, inner);
        // This node keeps the full unpadded bounds, so the plate drawn in renderSelf also covers
        // the padding.
        applyLayout(available);
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        // This runs at the start of every render of this node, before the plate and before any
        // children are drawn.
        presenter.beginTreeFrame();
        Bounds b = bounds();
        // The plate's corner radius comes from the theme's small radius.
        int radius = ctx.theme().radiusSmall();
        RoundRects.plate(graphics, b.x(), b.y(), b.width(), b.height(), radius, 0x800C1117, 0xFF283342);
    }
}
