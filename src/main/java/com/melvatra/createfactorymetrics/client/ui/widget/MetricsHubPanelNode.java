/*
 * Builds the hub's main panel, a header above a tree browser, both driven by one shared presenter
 * and stacked in a column with a 10-pixel gap. The constructor builds a tree-table widget whose
 * renderers and callbacks route into the presenter, wraps it in a host node, and hands that host
 * to the chrome node. Each tick advances the presenter before the header and the chrome. Key and
 * character input go to the tree host first and fall through to the presenter. Layout gives the
 * full available area to the column.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubPresenter;
import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubRowPayload;
import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubTreeRenderers;
import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubTreeSpan;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.ColumnSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeOutlineFlatModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeTableWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.ColumnLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.OverflowMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.LegacyTreeTableHostNode;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Header row plus full-width tree.*/
public final class MetricsHubPanelNode extends GuiComponent {

    /**
     * Shared with the header, the chrome, the tree widget's callbacks and the detail pointer
     * handler; callers reach it through presenter().
     */
    private final MetricsHubPresenter presenter;
    private final MetricsHubHeaderNode header;
    private final MetricsHubTreeChromeNode treeChrome;
    /**
     * Held here as well as inside the chrome so that keys and typed characters can be offered to
     * the tree before the presenter sees them.
     */
    private final LegacyTreeTableHostNode treeHost;
    private final ColumnLayout column;

    public MetricsHubPanelNode(String id, MetricsHubPresenter presenter) {
        super(id);
        this.presenter = presenter;

        // The host is built before the chrome because the chrome takes the finished host as a
        // constructor argument.
        this.treeHost = new LegacyTreeTableHostNode(id + "_tree_host", createTreeWidget(presenter));
        // Clicks and scrolls in the detail area are passed to the presenter, and its boolean
        // result reports whether the event was consumed.
        this.treeHost.setDetailPointerHandler(new LegacyTreeTableHostNode.DetailPointerHandler() {
            @Override
            public boolean onMouseClicked(int mouseX, int mouseY, int button) {
                return presenter.handleDetailAuxiliaryClick(mouseX, mouseY, button);
            }

            @Override
            public boolean onMouseScrolled(int mouseX, int mouseY, double delta) {
                return presenter.handleDetailScroll(mouseX, mouseY, delta);
            }
        });

        this.treeChrome = new MetricsHubTreeChromeNode(id + "_browser", presenter, treeHost);

        this.header = new MetricsHubHeaderNode(id + "_header", presenter);
        // The header keeps its height because it may not shrink, while the chrome grows into the
        // remaining height and clips anything that overflows.
        header.withConstraints(LayoutConstraints.builder().shrinkAllowed(false).build());
        treeChrome.withConstraints(LayoutConstraints.builder().grow(1f).overflow(OverflowMode.CLIP).build());

        // The column is linked back to this node as its parent and is the only child that
        // children() reports.
        this.column = new ColumnLayout(id + "_col", 10, List.of(header, treeChrome));
        this.column.setParent(this);
        // The panel itself also grows and clips within whatever container holds it.
        withConstraints(LayoutConstraints.builder().grow(1f).overflow(OverflowMode.CLIP).build());
    }

    public MetricsHubPresenter presenter() {
        return presenter;
    }

    private static TreeTableWidget createTreeWidget(MetricsHubPresenter presenter) {
        // These are the Tree, Stored and Flow columns; the Stored renderer is the only one built
        // without the presenter.
        List<ColumnSpec> columns = List.of(
                new ColumnSpec(Component.literal("Tree"), LayoutDim.spacing(SpacingToken.SM), 2.4d,
                        MetricsHubTreeRenderers.treeColumn(presenter)),
                new ColumnSpec(Component.literal("Stored"), LayoutDim.spacing(SpacingToken.SM), 1.1d,
                        MetricsHubTreeRenderers.storedColumn()),
                new ColumnSpec(Component.literal("Flow"), LayoutDim.spacing(SpacingToken.SM), 1.1d,
                        MetricsHubTreeRenderers.flowColumn(presenter)));
        // The tree starts with an empty flat model, and the chrome's tick passes the host to
        // presenter.syncTreeTable on every tick.
        TreeOutlineFlatModel empty = new TreeOutlineFlatModel(List.of());
        TreeTableWidget w = new TreeTableWidget(
                columns, empty, LayoutDim.fixedPixels(19), Collections.emptySet(),
                presenter::onTreeExpandToggle, presenter::onTreeRowSelected, "", false,
                presenter.treeRenameAdapter(), presenter::onInlineRenameEditing,
                presenter::ancestorHighlightRowIds, presenter::pendingRenameRowId,
                presenter::onPendingRenameConsumed, -1, null, null, null,
                presenter.treeExpandGlyphProbe(), presenter.treeColumn0Extras(),
                new MetricsHubTreeSpan(presenter));
        // Row height comes from the first payload cell; 0 when none is present
        w.setRowHeightPx(vr -> {
            for (Object cell : vr.dataCells()) {
                // Pattern-matching instanceof skips null cells and non-payload cells, so the first
                // payload cell found sets the height.
                if (cell instanceof MetricsHubRowPayload p) {
                    return p.rowHeightPx();
                }
            }
            return 0;
        });
        return w;
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(column);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // A bound that isn't positive falls back to 700 wide or 420 high, so maxWidth 0 with
        // maxHeight 300 measures 700 by 300.
        int w = maxWidth > 0 ? maxWidth : 700;
        int h = maxHeight > 0 ? maxHeight : 420;
        return Size.of(w, h);
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }

    @Override
    public void tick(GuiContext ctx) {
        // Presenter ticks before the chrome, so the chrome's syncTreeTable call reads state
        // already advanced this tick. The header ticks too, so the channel list reaches
        // HubChannelsCache between layouts.
        presenter.tick(ctx);
        header.tick(ctx);
        treeChrome.tick(ctx);
    }

    @Override
    public boolean onKeyPressed(GuiContext ctx, int keyCode, int scanCode, int modifiers) {
        // The presenter's key handler runs only when the tree host declines the key.
        if (treeHost.onKeyPressed(ctx, keyCode, scanCode, modifiers)) {
            return true;
        }
        return presenter.handleKeyPressed(ctx, keyCode, scanCode, modifiers);
    }

    @Override
    public boolean onCharTyped(GuiContext ctx, char codePoint, int modifiers) {
        // Typed characters follow the same order: tree host first, presenter second.
        if (treeHost.onCharTyped(ctx, codePoint, modifiers)) {
            return true;
        }
        return presenter.handleCharTyped(ctx, codePoint, modifiers);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // The column gets the bounds with no inset, because the chrome applies its own padding.
        column.layout(ctx, available);
        applyLayout(available);
    }
}
