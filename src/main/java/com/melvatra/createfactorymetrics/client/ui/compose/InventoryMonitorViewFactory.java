/*
 * Builds the inventory monitor's component tree for one block position, with a single controller
 * shared by the summary, the table, both painted cards and the root node. The root holds a grid
 * backdrop and a main column. The column stacks a summary that cannot shrink above a body split.
 * The split puts the table card beside a right column, which stacks the details card above the
 * history card. The two painted cards draw nothing themselves. Each passes its laid-out bounds to
 * a static painter call, so what they show is decided at paint time from the controller's state.
 */
package com.melvatra.createfactorymetrics.client.ui.compose;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.ColumnLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.OverflowMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.SplitLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.TintedCardContainer;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.GridBackdropNode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.PaintSurfaceNode;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorController;
import com.melvatra.createfactorymetrics.client.ui.monitor.InventoryMonitorPainter;
import com.melvatra.createfactorymetrics.client.ui.widget.InventoryMonitorRootNode;
import com.melvatra.createfactorymetrics.client.ui.widget.InventoryMonitorSummaryNode;
import com.melvatra.createfactorymetrics.client.ui.widget.InventoryMonitorTableNode;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Builds the compose component tree for the inventory monitor
 * (backdrop + cards + {@link PaintSurfaceNode} callbacks).
 */
public final class InventoryMonitorViewFactory {
    private static final int OUTER_PAD = 8;
    private static final int SUMMARY_H = 55;

    private InventoryMonitorViewFactory() {}

    public static GuiComponent buildRoot(BlockPos monitorPos) {
        // A new controller is made on each call, and every node that takes it gets this same
        // instance, so all panels of one built tree read one shared state.
        InventoryMonitorController controller = new InventoryMonitorController(monitorPos);
        // Colors are ARGB ints. The backdrop fill has alpha 0xE0, so it is partly see-through, and
        // both grid line colors are passed the same value.
        int bg0 = 0xE0090B0E;
        int gridMinor = 0x12000000;
        int gridMajor = 0x12000000;

        GridBackdropNode backdrop = new GridBackdropNode("inv_backdrop", bg0, gridMinor, gridMajor, 18);

        InventoryMonitorSummaryNode summary = new InventoryMonitorSummaryNode("inv_summary", controller);
        // The summary opts out of shrinking and, unlike its sibling the body split, sets no grow
        // factor.
        summary.withConstraints(LayoutConstraints.builder().shrinkAllowed(false).build());

        InventoryMonitorTableNode table = new InventoryMonitorTableNode("inv_table", controller);
        // The table sets grow(1.0F) as the card's child, and the card sets it again as a child of
        // the split. Each node's constraints apply within its own parent, so both levels need it.
        table.withConstraints(LayoutConstraints.builder().grow(1.0F).build());
        TintedCardContainer leftCard =
                new TintedCardContainer("inv_left_card", table, 0xD5101418, 0xFF465564, 4);
        leftCard.withConstraints(LayoutConstraints.builder().grow(1.0F).build());

        // The painter draws in screen coordinates at the laid-out bounds.
        PaintSurfaceNode details = new PaintSurfaceNode("inv_details", (graphics, ctx, bounds) ->
                InventoryMonitorPainter.paintDetailsAndMap(ctx.font(), graphics, controller, bounds.x(), bounds.y(), bounds.width(), bounds.height()));
        details.withConstraints(LayoutConstraints.builder().grow(1.0F).build());
        TintedCardContainer detailsCard =
                new TintedCardContainer("inv_details_card", details, 0xD5101418, 0xFF465564, 4);
        detailsCard.withConstraints(LayoutConstraints.builder().grow(1.0F).build());

        PaintSurfaceNode history = new PaintSurfaceNode("inv_history", (graphics, ctx, bounds) ->
                InventoryMonitorPainter.paintHistoryAndHeatmap(ctx.font(), graphics, controller, bounds.x(), bounds.y(), bounds.width(), bounds.height()));
        history.withConstraints(LayoutConstraints.builder().grow(1.0F).build());
        TintedCardContainer historyCard =
                new TintedCardContainer("inv_history_card", history, 0xD5101418, 0xFF465564, 4);
        historyCard.withConstraints(LayoutConstraints.builder().grow(1.0F).build());

        // Both cards grow inside this column, and the column itself grows within the split.
        ColumnLayout rightCol = new ColumnLayout("inv_right_col", 8, List.of(detailsCard, historyCard));
        rightCol.withConstraints(LayoutConstraints.builder().grow(1.0F).build());

        // The table card and the right column are the split's two children, with 0.55 passed as
        // its ratio.
        SplitLayout bodySplit = new SplitLayout("inv_body_split", 0.55D, leftCard, rightCol, true);
        bodySplit.withConstraints(LayoutConstraints.builder().grow(1.0F).build());

        ColumnLayout mainCol =
                new ColumnLayout("inv_main_col", 8, List.of(summary, bodySplit));
        // CLIP overflow keeps anything that does not fit the main column from drawing past its
        // bounds.
        mainCol.withConstraints(LayoutConstraints.builder().grow(1.0F).overflow(OverflowMode.CLIP).build());

        // The root gets the controller as well as its two children, so it works on the same state
        // the panels paint from.
        InventoryMonitorRootNode root = new InventoryMonitorRootNode("inv_root", backdrop, mainCol, controller);
        return root.withConstraints(LayoutConstraints.builder().grow(1.0F).build());
    }
}
