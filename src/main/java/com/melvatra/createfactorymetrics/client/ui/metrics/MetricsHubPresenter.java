/*
 * Runs the client dashboard of one controller block: it reads snapshots of the
 * ControllerBlockEntity at a fixed position, turns channels and nodes into rows for a
 * TreeTableWidget, paints header totals and detail charts, and sends player edits to the server as
 * payloads. Selection, expansion, sort and chart settings live in fields and are stored per
 * controller position in a static map, so a reopened hub restores them. Rows are named by string
 * ids and found again by rebuilding the row list from a fresh snapshot. Inventory panels leave
 * clip bounds and hit boxes for the scroll and click handlers, so beginTreeFrame must run before
 * each frame's rows paint.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.client.ChannelVisuals;
import com.melvatra.createfactorymetrics.client.HubChannelsCache;
import com.melvatra.createfactorymetrics.client.UsageHintOverlay;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeColumn0Extras;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeExpandGlyphProbe;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeOutlineFlatModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeOutlineRename;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeOutlineRowView;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeTableWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartAxisSide;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartModel;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart.ChartSeries;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.LegacyTreeTableHostNode;
import com.melvatra.createfactorymetrics.data.NodeType;
import com.melvatra.createfactorymetrics.data.UnitFormatter;
import com.melvatra.createfactorymetrics.network.ControllerChannelBulkRemovePayload;
import com.melvatra.createfactorymetrics.network.ControllerChannelPurgePayload;
import com.melvatra.createfactorymetrics.network.ControllerChannelRenamePayload;
import com.melvatra.createfactorymetrics.network.ControllerChannelUpdatePayload;
import com.melvatra.createfactorymetrics.network.ControllerChartPrefsPayload;
import com.melvatra.createfactorymetrics.network.ControllerCreateChannelPayload;
import com.melvatra.createfactorymetrics.network.ControllerItemChartContentTogglePayload;
import com.melvatra.createfactorymetrics.network.ControllerNodeLabelPayload;
import com.melvatra.createfactorymetrics.network.ControllerRefreshNodesPayload;
import com.melvatra.createfactorymetrics.network.ControllerResetViewPayload;
import com.melvatra.createfactorymetrics.network.ControllerToolChannelPayload;
import com.melvatra.createfactorymetrics.network.ControllerTrackedBlockRemovePayload;
import com.melvatra.createfactorymetrics.network.GiveLinkToolPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * One instance serves one controller position, fixed at construction. All state below belongs to
 * the instance except SAVED_STATE, which every presenter in the client shares.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class MetricsHubPresenter {

    /**
     * Copied from the GuiContext on each tick. Starting at 1 means a read before the first tick
     * never yields a zero size.
     */
    private int viewportWidth = 1;
    private int viewportHeight = 1;
    /**
     * Last GuiContext handed to tick. paintModernChart draws nothing while this is still null, so
     * detail charts appear only after the first tick.
     */
    private GuiContext renderCtx;

    /**
     * Reassigned from the Minecraft instance at the start of the public paint and sync entry
     * points. The private draw helpers, and paintDeleteButton and paintPruneScopeChips, read it
     * without setting it, so one of those entry points must have run first.
     */
    private Font font;

    private static final double FRAME_X_RATIO = 0.15D;
    private static final double FRAME_Y_RATIO = 0.08D;
    private static final double FRAME_W_RATIO = 0.40D;
    private static final double FRAME_H_RATIO = 0.68D;

    private static final int PANEL_PAD = 12;
    private static final int HEADER_H = 72;

    private static final int SU_GEN_BRIGHT = 0x7AE38A;
    private static final int SU_USE_BRIGHT = 0xFF7B7B;

    private static final int RATE_POS = 0x8CEB9A;
    private static final int RATE_NEG = 0xFF9898;

    private int hostWidth() { return Math.max(1, viewportWidth); }
    private int hostHeight() { return Math.max(1, viewportHeight); }

    /**
     * View state keyed by the controller's packed BlockPos. saveDashboardState writes an entry and
     * the constructor reads it, so the entry outlives the presenter that wrote it and is seen by
     * the next presenter for the same position.
     */
    private static final Map<Long, DashboardState> SAVED_STATE = new HashMap<>();
    private final BlockPos controllerPos;

    private final Component panelTitle;

    /**
     * Saved and restored with the view. clampSelection resets it to 0 when the tree has no rows.
     */
    private int scrollOffset = 0;
    private SortMode sortMode = SortMode.NAME;
    private ChartTimeframe chartTimeframe = ChartTimeframe.ONE_MINUTE;
    private ChartRateUnit chartRateUnit = ChartRateUnit.PER_HOUR;
    private ChartSmoothing chartSmoothing = ChartSmoothing.RAW;
    /**
     * Holds channel names. Only a non-main channel row's expanded state decides whether its nodes
     * are listed.
     */
    private final Set<String> expandedChannels = new HashSet<>();
    /**
     * Holds node keys of the form "<packed pos>|<type name>" built by nodeKey. Expanded item nodes
     * get a detail row and expanded stress nodes get one row per content.
     */
    private final Set<String> expandedNodes = new HashSet<>();
    private Selection selection = Selection.none();
    /**
     * Once true, syncChartPrefsFromSnapshot stops copying chart settings from the snapshot, so
     * local choices and restored settings are not overwritten on later frames.
     */
    private boolean chartPrefsInitialized = false;
    /**
     * Counts tick calls; tick resets it to 0 each time it reaches UI_REFRESH_TICKS.
     */
    private int refreshTicker = 0;
    /**
     * Screen-space hit boxes from every inventory panel drawn in the latest frame.
     */
    private final List<ContentToggleHit> contentToggleHits = new ArrayList<>();
    /**
     * Pixel scroll offset of each inventory item list, keyed by node key. It is clamped to the
     * list's range on every sync and on every paint of that list, so a shrinking inventory never
     * leaves an offset past its end.
     */
    private final Map<String, Integer> itemListScrollByNodeKey = new HashMap<>();
    /**
     * These four bounds, the node key and the row count describe the inventory list painted last.
     * Each painted panel overwrites them, so the mouse wheel scrolls only the list drawn last in a
     * frame.
     */
    private int itemListClipLeft;
    private int itemListClipTop;
    private int itemListClipRight;
    private int itemListClipBottom;
    /**
     * Empty means no list accepts the mouse wheel; handleDetailScroll returns false until a panel
     * paints and sets it.
     */
    private String itemListScrollNodeKey = "";
    private int itemListRowCount;

    private static final int SCOPE_COL_W = 28;
    private static final int TREE_EXPAND_COL_W = 18;
    private static final int NAME_FIELD_MAX_W = 140;

    /**
     * Renders ChartModel values; paintModernChart hands every detail chart to it.
     */
    private final MetricsHubChartPaint chartPaint = new MetricsHubChartPaint();
    /**
     * Node keys seen at the previous sync. detectNewlyLinkedNodes compares against it to find
     * nodes linked since then.
     */
    private final Set<String> knownNodeKeys = new HashSet<>();
    /**
     * Set by F2; cleared through onPendingRenameConsumed, or by pendingRenameRowId when the
     * selected row cannot be renamed.
     */
    private boolean pendingRenameTrigger;
    private int bulkBannerY;
    /**
     * Non-null while the confirmation banner is showing. A click on a prune chip sets it;
     * confirmBulkRemove sends it and clears it, cancelBulkRemove only clears it. No payload leaves
     * before confirmation.
     */
    private PendingBulkRemove pendingBulkRemove;

    public BlockPos controllerPos() {
        return controllerPos;
    }

    /**
     * Restoring saved state also marks chart settings as set, so the settings in the first
     * snapshot do not replace the restored ones. A restored selection may name a node that is
     * gone; later lookups then find nothing for it.
     */
    public MetricsHubPresenter(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
        this.panelTitle = Component.translatable("screen.create_factory_metrics.controller");
        DashboardState saved = SAVED_STATE.get(controllerPos.asLong());
        if (saved != null) {
            this.scrollOffset = saved.scrollOffset();
            this.sortMode = saved.sortMode();
            this.chartTimeframe = saved.chartTimeframe();
            this.chartRateUnit = saved.chartRateUnit();
            this.chartSmoothing = saved.chartSmoothing();
            this.selection = saved.selection();
            this.expandedChannels.addAll(saved.expandedChannels());
            this.expandedNodes.addAll(saved.expandedNodes());
            this.knownNodeKeys.addAll(saved.knownNodeKeys());
            this.chartPrefsInitialized = true;
        }
        UsageHintOverlay.notifyDashboardOpened();
    }

    /**
     * Stores the context and viewport size on every call. clampSelection runs only on every
     * UI_REFRESH_TICKS-th call: with 20, the counter climbs 1 to 20, the check fires and the
     * counter returns to 0.
     */
    public void tick(GuiContext ctx) {
        renderCtx = ctx;
        viewportWidth = ctx.viewportWidth();
        viewportHeight = ctx.viewportHeight();
        refreshTicker++;
        if (refreshTicker >= UI_REFRESH_TICKS) {
            refreshTicker = 0;
            clampSelection();
        }
    }

    public boolean handleMouseScrolled(GuiContext ctx, double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean handleMouseClicked(GuiContext ctx, double mouseX, double mouseY, int button) {
        return false;
    }

    /**
     * Modifiers are ignored. F2 only raises a flag that pendingRenameRowId reads later. M moves
     * the selected node to the channel "main" and Delete or Backspace removes it. All three return
     * true even when no node is selected and nothing happens, so the key is never passed on.
     */
    public boolean handleKeyPressed(GuiContext ctx, int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_F2) {
            pendingRenameTrigger = true;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_M) {
            assignSelectedChannel("main");
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            removeSelectedNode();
            return true;
        }
        return false;
    }

    public boolean handleCharTyped(GuiContext ctx, char codePoint, int modifiers) {
        return false;
    }

    /**
     * Only sends the request; the server decides what, if anything, to give.
     */
    public void requestLinkTool() {
        PacketDistributor.sendToServer(new GiveLinkToolPayload());
    }

    /**
     * Sends the reset request only; no local view state is changed here.
     */
    public void resetView() {
        PacketDistributor.sendToServer(new ControllerResetViewPayload(controllerPos));
    }

    public void refreshNodes() {
        PacketDistributor.sendToServer(new ControllerRefreshNodesPayload(controllerPos));
    }

    /**
     * Sort order stays on the client and is not sent to the server, unlike the chart settings
     * below.
     */
    public void cycleSort() {
        sortMode = sortMode.next();
        clampSelection();
    }

    /**
     * Each chart setting change sends all three current settings in one payload through
     * pushChartPrefs.
     */
    public void cycleChartTimeframe() {
        chartTimeframe = chartTimeframe.next();
        pushChartPrefs();
    }

    public void cycleChartRateUnit() {
        chartRateUnit = chartRateUnit.next();
        pushChartPrefs();
    }

    public void cycleChartSmoothing() {
        chartSmoothing = chartSmoothing.next();
        pushChartPrefs();
    }

    /**
     * Nothing is added locally; a new channel appears once a later snapshot contains it.
     */
    public void createChannel() {
        PacketDistributor.sendToServer(new ControllerCreateChannelPayload(controllerPos));
    }

    public String sortLabel() {
        return sortMode.label;
    }

    /**
     * Single-character glyph per sort mode. The switch covers every SortMode constant, so adding
     * one without a case fails to compile.
     */
    public String sortGlyph() {
        return switch (sortMode) {
            case ACTIVITY -> "A";
            case CHANNEL -> "C";
            case COUNT -> "#";
            case NAME -> "N";
            case TYPE -> "T";
        };
    }

    public String chartTimeframeLabel() {
        return "window " + chartTimeframe.label;
    }

    public String chartTimeframeGlyph() {
        return chartTimeframe.label;
    }

    public String chartRateUnitLabel() {
        return "unit " + chartRateUnit.label;
    }

    public String chartRateUnitGlyph() {
        return chartRateUnit.label;
    }

    public String chartSmoothingLabel() {
        return chartSmoothing.label;
    }

    public String chartSmoothingGlyph() {
        // RAW shows a dot; other settings drop the "avg " prefix, so "avg 5m" becomes "5m".
        return chartSmoothing == ChartSmoothing.RAW ? "·" : chartSmoothing.label.replace("avg ", "");
    }

    public String refreshButtonGlyph() {
        return "↻";
    }

    public String refreshButtonText() {
        return "refresh";
    }

    public String createChannelButtonGlyph() {
        return "+";
    }

    public String createChannelButtonText() {
        return "";
    }

    public String resetViewButtonGlyph() {
        return "↺";
    }

    public String resetViewButtonText() {
        return "";
    }

    public String sortButtonGlyph() {
        return "⇅";
    }

    public String sortButtonText() {
        return sortLabel();
    }

    public String chartTimeframeButtonGlyph() {
        return "⏱";
    }

    public String chartTimeframeButtonText() {
        return chartTimeframe.label;
    }

    public String chartRateUnitButtonGlyph() {
        return "⚖";
    }

    public String chartRateUnitButtonText() {
        return chartRateUnit.label;
    }

    public String chartSmoothingButtonGlyph() {
        return "∿";
    }

    public String chartSmoothingButtonText() {
        return chartSmoothing.label;
    }

    public String linkButtonText() {
        return "link";
    }

    /**
     * Publishes the current channel names to HubChannelsCache under this controller's position,
     * then copies chart settings from the snapshot the first time only.
     */
    public void prepareHeaderFrame() {
        ControllerBlockEntity.ControllerSnapshot snapshot = snapshot();
        HubChannelsCache.update(
            controllerPos,
            snapshot.channels().stream().map(ControllerBlockEntity.ChannelView::name).toList()
        );
        syncChartPrefsFromSnapshot(snapshot);
    }

    /**
     * Runs before the tree is painted each frame, so only the panels drawn in this frame add hit
     * boxes.
     */
    public void beginTreeFrame() {
        // If this step were skipped, boxes from earlier frames would stay clickable at positions
        // where nothing is drawn.
        contentToggleHits.clear();
    }

    public Component panelTitle() {
        return panelTitle;
    }

    /**
     * Splits the panel into three centred columns for items, fluids and stress. With panelW 500:
     * innerW is 476, colW is 158 (never below 120), and the columns start at panelX+12, +170 and
     * +328. Value text is cut to max(12, colW / 5) characters, 31 here.
     */
    public void paintHeaderMetrics(GuiGraphics graphics, int panelX, int panelY, int panelW) {
        font = Minecraft.getInstance().font;
        ControllerBlockEntity.ControllerSnapshot snapshot = snapshot();

        int innerW = panelW - PANEL_PAD * 2;
        int colW = Math.max(120, innerW / 3);
        int col1 = panelX + PANEL_PAD;
        int col2 = col1 + colW;
        int col3 = col1 + colW * 2;
        int metricsTop = panelY + 26;

        // Item totals turn negative-coloured below zero and positive-coloured at zero, while the
        // fluid column uses fluidColorForHeader, which gives zero its own neutral fluid colour.
        int itemRateColor = snapshot.totalItemRatePerMinute() >= 0 ? RATE_POS : RATE_NEG;
        int fluidRateColor = snapshot.totalFluidRatePerMinute() >= 0 ? RATE_POS : RATE_NEG;

        String itemVal = trimStatic(
            UnitFormatter.formatCount(snapshot.totalItemCount(), NodeType.ITEM)
                + " @ "
                + formatRateValue(snapshot.totalItemRatePerMinute(), NodeType.ITEM),
            Math.max(12, colW / 5)
        );
        String fluidVal = trimStatic(
            UnitFormatter.formatCount(snapshot.totalFluidAmount(), NodeType.FLUID)
                + " @ "
                + formatRateValue(snapshot.totalFluidRatePerMinute(), NodeType.FLUID),
            Math.max(12, colW / 5)
        );

        drawHeaderColumnTitleValue(graphics, "Items", itemVal, col1, colW, metricsTop, itemRateColor);
        drawHeaderColumnTitleValue(graphics, "Fluids", fluidVal, col2, colW, metricsTop, fluidColorForHeader(snapshot.totalFluidRatePerMinute()));

        int suTitleW = font.width("SU");
        graphics.drawString(font, "SU", col3 + (colW - suTitleW) / 2, metricsTop, 0x94A3B5, false);
        int suValueY = metricsTop + 11;
        // Values at or below 1.0E-9 count as zero, so floating-point noise does not show a stress
        // readout; with neither capacity nor use a dash is drawn instead.
        boolean anySu = snapshot.totalStressCapacity() > 1.0E-9D || snapshot.totalStressUsed() > 1.0E-9D;
        if (!anySu) {
            String dash = "—";
            int dw = font.width(dash);
            graphics.drawString(font, dash, col3 + (colW - dw) / 2, suValueY, NEUTRAL_COLOR, false);
        } else {
            double cap = snapshot.totalStressCapacity();
            double use = snapshot.totalStressUsed();
            // Available stress is capacity minus use and may be negative; the warning colour is
            // chosen for any value below zero.
            double avail = cap - use;
            int gap = 6;
            String gen = cap > 1.0E-9D ? "+" + UnitFormatter.formatCompact(cap) + " SU" : "";
            String useText = use > 1.0E-9D ? "-" + UnitFormatter.formatCompact(use) + " SU" : "";
            String avText = "Aval. " + UnitFormatter.formatCompact(avail) + " SU";
            int avCol = avail >= 0.0D ? 0x9FD8FF : WARNING_COLOR;
            // Generation and use segments are added only when non-zero, but the available segment
            // always is; the two lists stay index-aligned so each segment keeps its colour.
            List<String> segs = new ArrayList<>();
            List<Integer> segColors = new ArrayList<>();
            if (!gen.isEmpty()) {
                segs.add(gen);
                segColors.add(SU_GEN_BRIGHT);
            }
            if (!useText.isEmpty()) {
                segs.add(useText);
                segColors.add(SU_USE_BRIGHT);
            }
            segs.add(avText);
            segColors.add(avCol);
            // The total width counts a 6 px gap between segments but none after the last. With
            // widths 40 and 60, totalW is 106 and drawing starts at col3 + (colW - 106) / 2, so
            // the row is centred in the column.
            int totalW = 0;
            for (int i = 0; i < segs.size(); i++) {
                totalW += font.width(segs.get(i));
                if (i < segs.size() - 1) {
                    totalW += gap;
                }
            }
            int cx = col3 + (colW - totalW) / 2;
            for (int i = 0; i < segs.size(); i++) {
                graphics.drawString(font, segs.get(i), cx, suValueY, segColors.get(i), false);
                cx += font.width(segs.get(i));
                if (i < segs.size() - 1) {
                    cx += gap;
                }
            }
        }
    }

    public void paintScopeLegend(GuiGraphics graphics, int x, int y) {
        font = Minecraft.getInstance().font;
        drawScopeLegend(graphics, x, y);
    }

    /**
     * Draws nothing when no bulk removal is pending, so callers can invoke it every frame.
     */
    public void paintBulkBanner(GuiGraphics graphics, int x, int y, int width) {
        if (pendingBulkRemove == null) {
            return;
        }
        font = Minecraft.getInstance().font;
        drawBulkRemoveBanner(graphics, x, y, width);
    }

    /**
     * Sends the scope as its ordinal in ChannelBulkScope, so the index sent depends on that enum's
     * declaration order.
     */
    public void confirmBulkRemove() {
        if (pendingBulkRemove == null) {
            return;
        }
        PacketDistributor.sendToServer(new ControllerChannelBulkRemovePayload(
            controllerPos,
            pendingBulkRemove.channel(),
            pendingBulkRemove.scope().ordinal()
        ));
        pendingBulkRemove = null;
    }

    public void cancelBulkRemove() {
        pendingBulkRemove = null;
    }

    public boolean hasBulkBanner() {
        return pendingBulkRemove != null;
    }

    /**
     * Reserves 22 px whenever the banner shows; the banner itself fills 18 px of it.
     */
    public int bulkBannerHeight() {
        return pendingBulkRemove != null ? 22 : 0;
    }

    /**
     * detectNewlyLinkedNodes runs first because it can change expansion and selection, and the
     * rows built afterwards must reflect that. Scroll offsets are clamped before painting, and the
     * model and selected id are handed to the widget last so the id refers to a row in the new
     * model.
     */
    public void syncTreeTable(LegacyTreeTableHostNode host) {
        font = Minecraft.getInstance().font;
        ControllerBlockEntity.ControllerSnapshot snapshot = snapshot();
        detectNewlyLinkedNodes(snapshot);
        clampSelection();
        clampRightPanelScroll(snapshot);
        List<TreeOutlineRowView> rows = buildOutlineTreeRows(snapshot);
        TreeTableWidget widget = host.widget();
        widget.setModel(new TreeOutlineFlatModel(rows));
        widget.setSelectedRowId(selectedTreeRowId());
    }

    /**
     * Any item node whose key was absent at the previous sync is expanded and selected, so a
     * freshly linked inventory opens on its detail. knownNodeKeys is then replaced with the
     * current set, so a node that is unlinked and linked again counts as new again. The known set
     * is saved with the view, so a reopened hub keeps its selection and expansion and only nodes
     * linked meanwhile count as new. On the first open the known set is empty. Every item node is
     * therefore expanded, and the selection lands on the last item node in snapshot order.
     */
    private void detectNewlyLinkedNodes(ControllerBlockEntity.ControllerSnapshot snapshot) {
        Set<String> current = new HashSet<>();
        for (ControllerBlockEntity.NodeView node : snapshot.nodes()) {
            String key = nodeKey(node);
            current.add(key);
            // Only item nodes are expanded and selected; new fluid or stress nodes are recorded as
            // known without changing the view. When several item nodes are new at once, the last
            // one in snapshot order ends up selected.
            if (!knownNodeKeys.contains(key) && node.type() == NodeType.ITEM) {
                expandedNodes.add(key);
                selection = Selection.node(key);
            }
        }
        knownNodeKeys.clear();
        knownNodeKeys.addAll(current);
    }

    /**
     * The id is resolved against a freshly built tree; a row that vanished since the widget's
     * model was set is ignored. Selection acts as a left click without the expand toggle.
     */
    public void onTreeRowSelected(String rowId) {
        TreeRow row = treeRowById(rowId);
        if (row == null) {
            return;
        }
        activateTreeRow(row, 0, false);
    }

    /**
     * Toggling expansion also selects the row, because activateTreeRow treats it as a left click
     * in the expand column.
     */
    public void onTreeExpandToggle(String rowId) {
        TreeRow row = treeRowById(rowId);
        if (row != null) {
            activateTreeRow(row, 0, true);
        }
    }

    /**
     * Ending an edit clears the scroll target, so the mouse wheel does nothing in detail panels
     * until an inventory panel paints again.
     */
    public void onInlineRenameEditing(boolean editing) {
        if (!editing) {
            itemListScrollNodeKey = "";
        }
    }

    /**
     * Returns the row to open for rename only while the F2 flag is set and the selected row is a
     * listed channel or node. Any other selection drops the request, so a later selection does
     * not open a rename the player never asked for.
     */
    @Nullable
    public String pendingRenameRowId() {
        if (!pendingRenameTrigger) {
            return null;
        }
        // With no selection the id is the empty string, which matches no row, so the flag is
        // dropped.
        String rowId = selectedTreeRowId();
        TreeRow row = treeRowById(rowId);
        if (row == null || (row.kind() != TreeRowKind.CHANNEL && row.kind() != TreeRowKind.NODE)) {
            pendingRenameTrigger = false;
            return null;
        }
        return rowId;
    }

    public void onPendingRenameConsumed() {
        pendingRenameTrigger = false;
    }

    /**
     * Handles left clicks only. Hit boxes are rebuilt on every frame from the inventory panels
     * drawn in it and hold screen coordinates from that frame. Scanning from the end gives the last
     * registered box priority where boxes overlap. The checkbox state is read from
     * node.chartDisabledItemContentIds, so it changes only when the snapshot does.
     */
    public boolean handleDetailAuxiliaryClick(int mouseX, int mouseY, int button) {
        if (button != 0) {
            return false;
        }
        for (int i = contentToggleHits.size() - 1; i >= 0; i--) {
            ContentToggleHit hit = contentToggleHits.get(i);
            if (inside(mouseX, mouseY, hit.x, hit.y, hit.w, hit.h)) {
                // Only the payload is sent; the checkbox flips once a snapshot carries the new
                // disabled set.
                toggleContentChartLine(hit.nodeKey, hit.contentId);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves one 11 px row per wheel step, against the wheel direction. With 20 contents and 8
     * visible rows, maxScroll is 12 * 11 = 132; at offset 0 a delta of -1 gives 0 - (-1) * 11 =
     * 11, while +1 stays clamped at 0. A left bound not below the right bound means no list was
     * painted.
     */
    public boolean handleDetailScroll(int mouseX, int mouseY, double delta) {
        int direction = (int) Math.signum(delta);
        if (direction == 0 || itemListScrollNodeKey.isEmpty() || itemListClipRight <= itemListClipLeft) {
            return false;
        }
        if (!inside(mouseX, mouseY, itemListClipLeft, itemListClipTop,
            itemListClipRight - itemListClipLeft, itemListClipBottom - itemListClipTop)) {
            return false;
        }
        int maxScroll = Math.max(0, itemListRowCount - ITEM_LIST_VISIBLE_ROWS) * ITEM_LIST_ROW_H;
        String nk = itemListScrollNodeKey;
        int cur = itemListScrollByNodeKey.getOrDefault(nk, 0);
        // Returns true whenever the pointer is over the list, even when clamping leaves the offset
        // unchanged, so the wheel event is consumed and not passed on.
        int next = Math.max(0, Math.min(maxScroll, cur - direction * ITEM_LIST_ROW_H));
        itemListScrollByNodeKey.put(nk, next);
        return true;
    }

    /**
     * Only channel rows and node rows that carry a node get a seed; for every other row renameSeed
     * returns null.
     */
    public TreeOutlineRename treeRenameAdapter() {
        return new TreeOutlineRename() {
            @Override
            @Nullable
            public String renameSeed(String rowId) {
                TreeRow row = treeRowById(rowId);
                if (row == null) {
                    return null;
                }
                if (row.kind() == TreeRowKind.CHANNEL) {
                    return row.channel();
                }
                if (row.kind() == TreeRowKind.NODE && row.node() != null) {
                    return row.label();
                }
                return null;
            }

            @Override
            public void commitRename(String rowId, String newText) {
                TreeRow row = treeRowById(rowId);
                if (row == null) {
                    return;
                }
                if (row.kind() == TreeRowKind.CHANNEL) {
                    // Channel names are normalised before comparison, so an edit that only differs
                    // in ways normalisation removes sends nothing. On a real change, expansion and
                    // selection move to the new name locally before the server confirms, so the
                    // row stays open and selected once a snapshot shows the new name.
                    String next = ControllerBlockEntity.normalizeChannelName(newText);
                    if (!next.equals(row.channel())) {
                        PacketDistributor.sendToServer(new ControllerChannelRenamePayload(controllerPos, row.channel(), next));
                        if (expandedChannels.remove(row.channel())) {
                            expandedChannels.add(next);
                        }
                        if (selection.kind == SelectionKind.CHANNEL && row.channel().equals(selection.primary)) {
                            selection = Selection.channel(next);
                        }
                    }
                } else if (row.kind() == TreeRowKind.NODE && row.node() != null) {
                    // Node labels are sent as typed, without normalisation, and even when
                    // unchanged.
                    PacketDistributor.sendToServer(new ControllerNodeLabelPayload(controllerPos, row.node().pos(), newText));
                }
            }
        };
    }

    /**
     * Returns -1 for rows whose first data cell is not a MetricsHubRowPayload; otherwise the
     * glyph's left edge is measured from column origin 0 and shifted by the row depth.
     */
    public TreeExpandGlyphProbe treeExpandGlyphProbe() {
        return (ctx, vr) -> {
            if (vr.dataCells().length == 0 || !(vr.dataCells()[0] instanceof MetricsHubRowPayload payload)) {
                return -1;
            }
            return MetricsHubTreeLayout.expandGlyphLeft(0, payload.depth());
        };
    }

    public TreeColumn0Extras treeColumn0Extras() {
        return new TreeColumn0Extras() {
            @Override
            public boolean consumeBodyLeftClick(TreeOutlineRowView row, LayoutContext ctx, int localX, int localY,
                                                int col0Width, int rowH) {
                // Tests the delete button first, then the prune chips, so where they could overlap
                // the delete button wins. The vertical range -1 to ROW_H matches the painted fill,
                // which starts one pixel above the row.
                if (row.dataCells().length == 0 || !(row.dataCells()[0] instanceof MetricsHubRowPayload payload)) {
                    return false;
                }
                int reserve = payload.treeChromeReserve();
                if (payload.showDelete()) {
                    int delX = MetricsHubTreeLayout.chromeStart(0, col0Width, reserve);
                    if (localX >= delX && localX < delX + 18
                        && localY >= -1 && localY < ROW_H) {
                        requestDeleteRow(row.id());
                        return true;
                    }
                }
                if (!payload.showPruneScopes()) {
                    return false;
                }
                // Chips start after the delete reserve when a delete button shows, and step 21 px
                // in ChannelBulkScope.values() order, the same order and start
                // paintPruneScopeChips uses, so each click maps to the chip drawn there. Each box
                // spans px - 1 to px + 18, matching the painted fill.
                int px = MetricsHubTreeLayout.chromeStart(0, col0Width, reserve)
                    + (payload.showDelete() ? MetricsHubTreeLayout.DELETE_BTN_RESERVE : 0);
                for (ControllerBlockEntity.ChannelBulkScope scope : ControllerBlockEntity.ChannelBulkScope.values()) {
                    if (localX >= px - 1 && localX < px + 18 && localY >= -1 && localY < ROW_H) {
                        // A chip click only stages the removal behind the confirmation banner.
                        pendingBulkRemove = new PendingBulkRemove(payload.channel(), scope);
                        return true;
                    }
                    px += 21;
                }
                return false;
            }

            @Override
            public int extraLabelRightReserve(TreeOutlineRowView row, LayoutContext ctx) {
                if (row.dataCells().length > 0 && row.dataCells()[0] instanceof MetricsHubRowPayload payload) {
                    return payload.treeChromeReserve();
                }
                return 0;
            }
        };
    }

    /**
     * For a node or content selection, returns the id of the node's channel row so the widget can
     * mark it; channel and empty selections, and nodes with a blank channel, return an empty set.
     */
    public Set<String> ancestorHighlightRowIds() {
        Set<String> ids = new HashSet<>();
        if (selection.kind == SelectionKind.CONTENT || selection.kind == SelectionKind.NODE) {
            ControllerBlockEntity.NodeView node = findSelectedNode(snapshot());
            if (node != null && !node.channel().isBlank()) {
                ids.add(treeRowId(TreeRowKind.CHANNEL, node.channel(), null, null));
            }
        }
        return ids;
    }

    public String trimLabel(String label, int maxChars) {
        return trim(label, maxChars);
    }

    /**
     * Geometry matches the click test in consumeBodyLeftClick: an 18 px box starting at
     * chromeStart for the same column width and reserve.
     */
    public void paintDeleteButton(GuiGraphics graphics, int colX, int rowY, int colW, int baselineY, int reserve, boolean pruneAfter) {
        int delX = MetricsHubTreeLayout.chromeStart(colX, colW, reserve);
        graphics.fill(delX, rowY - 1, delX + 18, rowY + ROW_H - 2, 0x40A03028);
        graphics.drawString(font, "x", delX + 5, baselineY, 0xFFF08A8A, false);
    }

    /**
     * The main channel is never purged; the request is silently dropped. Purging the selected
     * channel clears the selection. Node and content rows remove the tracked block at the node's
     * position, which also clears the selection. Detail rows do nothing.
     */
    public void requestDeleteRow(String rowId) {
        TreeRow row = treeRowById(rowId);
        if (row == null) {
            return;
        }
        switch (row.kind()) {
            case CHANNEL -> {
                if (!ControllerBlockEntity.isMainChannel(row.channel())) {
                    PacketDistributor.sendToServer(new ControllerChannelPurgePayload(controllerPos, row.channel()));
                    if (selection.kind == SelectionKind.CHANNEL && row.channel().equals(selection.primary)) {
                        selection = Selection.none();
                    }
                }
            }
            case NODE, CONTENT -> {
                if (row.node() != null) {
                    removeTrackedBlock(row.node().pos());
                }
            }
            default -> {
            }
        }
    }

    /**
     * Draws one chip per ChannelBulkScope, 21 px apart, after the delete button's reserve when
     * deleteBefore is true; the switch covers every scope, so a new scope needs a label to
     * compile.
     */
    public void paintPruneScopeChips(GuiGraphics graphics, int colX, int rowY, int colW, int baselineY, int reserve, boolean deleteBefore, String channel) {
        int px = MetricsHubTreeLayout.chromeStart(colX, colW, reserve) + (deleteBefore ? MetricsHubTreeLayout.DELETE_BTN_RESERVE : 0);
        for (ControllerBlockEntity.ChannelBulkScope scope : ControllerBlockEntity.ChannelBulkScope.values()) {
            String lab = switch (scope) {
                case INV -> "INV";
                case TSP -> "TSP";
                case PRC -> "PRC";
                case MET -> "MET";
            };
            graphics.fill(px - 1, rowY - 1, px + 18, rowY + ROW_H - 2, 0x40101824);
            graphics.drawString(font, lab, px, baselineY, 0xFFCBE0F5, false);
            px += 21;
        }
    }

    /**
     * Builds the same id format as treeRowIdFor, so the widget can match it against model rows;
     * with no selection it returns the empty string.
     */
    public String selectedTreeRowId() {
        return switch (selection.kind) {
            case CHANNEL -> treeRowId(TreeRowKind.CHANNEL, selection.primary, null, null);
            case NODE -> treeRowId(TreeRowKind.NODE, null, selection.primary, null);
            case CONTENT -> treeRowId(TreeRowKind.CONTENT, null, selection.primary, selection.secondary);
            default -> "";
        };
    }

    /**
     * Ids carry a kind prefix, so a channel and a node key with the same text never collide. A
     * content id joins node key and content id, as in "content:<node key>:<content id>".
     */
    private static String treeRowId(TreeRowKind kind, @Nullable String channel, @Nullable String nodeKey, @Nullable String contentId) {
        return switch (kind) {
            case CHANNEL -> "ch:" + channel;
            case NODE -> "node:" + nodeKey;
            case CONTENT -> "content:" + nodeKey + ":" + contentId;
            case DETAIL -> "detail:" + nodeKey;
        };
    }

    /**
     * Rebuilds the whole row list from a new snapshot on each call and scans it linearly. Rows
     * hidden under a collapsed channel or node are not built, so their ids resolve to null.
     */
    @Nullable
    private TreeRow treeRowById(String rowId) {
        for (TreeRow row : treeRows(snapshot())) {
            if (rowId.equals(treeRowIdFor(row))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Detail rows carry no selection, so their id is built from the label of their SelectionModel,
     * which forNode sets to the node's name.
     */
    private static String treeRowIdFor(TreeRow row) {
        return switch (row.kind()) {
            case CHANNEL -> treeRowId(TreeRowKind.CHANNEL, row.channel(), null, null);
            case NODE -> treeRowId(TreeRowKind.NODE, null, row.selection().primary, null);
            case CONTENT -> treeRowId(TreeRowKind.CONTENT, null, row.selection().primary, row.selection().secondary);
            case DETAIL -> treeRowId(TreeRowKind.DETAIL, null, row.detailSelection() != null ? row.detailSelection().label() : "", null);
        };
    }

    private List<TreeOutlineRowView> buildOutlineTreeRows(ControllerBlockEntity.ControllerSnapshot snapshot) {
        List<TreeOutlineRowView> out = new ArrayList<>();
        for (TreeRow row : treeRows(snapshot)) {
            out.add(toOutlineRow(row));
        }
        return out;
    }

    /**
     * Rows with a blank channel get a fixed accent; others get their channel colour. A row counts
     * as expandable only when it has an expand glyph, and as expanded only when the matching set
     * holds its channel or node key.
     */
    private TreeOutlineRowView toOutlineRow(TreeRow row) {
        int accent = row.channel().isBlank() ? 0x35536B : ChannelVisuals.colorForChannel(row.channel());
        boolean expandable = !row.expandGlyph().isEmpty();
        boolean expanded = expandable && (
            (row.kind() == TreeRowKind.CHANNEL && expandedChannels.contains(row.channel()))
                || (row.kind() == TreeRowKind.NODE && row.node() != null && expandedNodes.contains(nodeKey(row.node())))
        );
        List<MetricsHubRowPayload.FlowGlyphPart> flowGlyphs = null;
        if (row.stressFlowGlyphs() != null) {
            flowGlyphs = row.stressFlowGlyphs().stream()
                .map(g -> new MetricsHubRowPayload.FlowGlyphPart(g.text(), g.color()))
                .toList();
        }
        // The delete and prune flags here are computed by the same expressions as the arguments to
        // treeChromeReserve, so the reserved width always fits the chrome drawn. Only the selected
        // channel row with a non-blank name gets prune chips. Detail rows receive a callback that
        // paints the inline detail within the cell bounds.
        var payload = new MetricsHubRowPayload(
            switch (row.kind()) {
                case CHANNEL -> MetricsHubTreeRowKind.CHANNEL;
                case NODE -> MetricsHubTreeRowKind.NODE;
                case CONTENT -> MetricsHubTreeRowKind.CONTENT;
                case DETAIL -> MetricsHubTreeRowKind.DETAIL;
            },
            row.channel(),
            row.depth(),
            accent,
            row.scopeLabel(),
            row.scopeColor(),
            row.expandGlyph(),
            row.label(),
            row.currentText(),
            row.rateColor(),
            flowGlyphs,
            null,
            row.flowType(),
            treeFlowText(row),
            row.kind() == TreeRowKind.CHANNEL || row.kind() == TreeRowKind.NODE,
            row.kind() == TreeRowKind.CHANNEL && selection.kind == SelectionKind.CHANNEL && !row.channel().isBlank() && row.channel().equals(selection.primary),
            switch (row.kind()) {
                case CHANNEL -> !ControllerBlockEntity.isMainChannel(row.channel());
                case NODE, CONTENT -> row.node() != null;
                default -> false;
            },
            MetricsHubTreeLayout.treeChromeReserve(
                row.kind() == TreeRowKind.CHANNEL && selection.kind == SelectionKind.CHANNEL && !row.channel().isBlank() && row.channel().equals(selection.primary),
                switch (row.kind()) {
                    case CHANNEL -> !ControllerBlockEntity.isMainChannel(row.channel());
                    case NODE, CONTENT -> row.node() != null;
                    default -> false;
                }
            ),
            row.height(),
            row.kind() == TreeRowKind.DETAIL
                ? (g, ctx) -> drawInlineRowDetail(g, row, ctx.x(), ctx.y(), ctx.width(), ctx.height())
                : null
        );
        return new TreeOutlineRowView(
            treeRowIdFor(row),
            row.depth(),
            expandable,
            expanded,
            Component.literal(row.label()),
            new Object[]{payload}
        );
    }

    /**
     * Title and value are each centred in the column; the value sits 11 px below the title.
     */
    private void drawHeaderColumnTitleValue(GuiGraphics graphics, String title, String valueLine, int colX, int colW, int baseY, int valueColor) {
        int tw = font.width(title);
        graphics.drawString(font, title, colX + (colW - tw) / 2, baseY, 0x94A3B5, false);
        int vw = font.width(valueLine);
        graphics.drawString(font, valueLine, colX + (colW - vw) / 2, baseY + 11, valueColor, false);
    }

    /**
     * Zero flow keeps the neutral fluid colour instead of either rate colour.
     */
    private static int fluidColorForHeader(double ratePerMinute) {
        if (ratePerMinute > 0) {
            return RATE_POS;
        }
        if (ratePerMinute < 0) {
            return RATE_NEG;
        }
        return FLUID_COLOR;
    }

    private record FlowGlyph(String text, int color) {
    }

    /**
     * Produces "+capacity SU", a two-space spacer and "-use SU", each only when above 1.0E-9; the
     * spacer appears only when both parts do. An empty list makes TreeRow.channel fall back to the
     * item rate text.
     */
    private static List<FlowGlyph> channelStressFlowGlyphs(ControllerBlockEntity.ChannelView channel) {
        List<FlowGlyph> parts = new ArrayList<>();
        double cap = channel.stressCapacity();
        double use = channel.stressUsed();
        if (cap > 1.0E-9D) {
            parts.add(new FlowGlyph("+" + UnitFormatter.formatCompact(cap) + " SU", SU_GEN_BRIGHT));
        }
        if (use > 1.0E-9D) {
            if (!parts.isEmpty()) {
                parts.add(new FlowGlyph("  ", NEUTRAL_COLOR));
            }
            parts.add(new FlowGlyph("-" + UnitFormatter.formatCompact(use) + " SU", SU_USE_BRIGHT));
        }
        return parts;
    }

    private void drawDualScopeCharts(GuiGraphics graphics, int chartX, int y, int width, int height,
                                     List<Double> itemHistory, List<Double> fluidHistory) {
        int gap = 8;
        int stackH = Math.max(40, (height - gap) / 2);
        int bottomH = Math.max(40, height - stackH - gap);
        drawSingleHistoryChart(graphics, chartX, y, width, stackH, itemHistory, ITEM_COLOR);
        drawSingleHistoryChart(graphics, chartX, y + stackH + gap, width, bottomH, fluidHistory, FLUID_COLOR);
    }

    private void drawSingleHistoryChart(GuiGraphics graphics, int x, int y, int width, int height, List<Double> history, int color) {
        List<Double> series = chartSeries(history, width);
        int statsH = chooseChartStatsHeight(height);
        int plotTop = y + statsH;
        int plotH = height - statsH;
        if (plotH < 8) {
            statsH = Math.max(0, height - 10);
            plotTop = y + statsH;
            plotH = height - statsH;
        }
        if (series.size() < 2) {
            drawChartStatsPlaceholder(graphics, x, y, width, statsH);
            graphics.fill(x, plotTop, x + width, plotTop + plotH, 0x220E151D);
            drawChartGrid(graphics, x, plotTop, width, plotH);
            drawChartTimeframeLabel(graphics, x, plotTop, width, plotH);
            return;
        }

        double dataMin = Double.POSITIVE_INFINITY;
        double dataMax = Double.NEGATIVE_INFINITY;
        double sum = 0.0D;
        for (double value : series) {
            dataMin = Math.min(dataMin, value);
            dataMax = Math.max(dataMax, value);
            sum += value;
        }
        double avg = sum / series.size();

        double plotMin = dataMin;
        double plotMax = dataMax;
        if (plotMin == plotMax) {
            plotMin -= 0.5D;
            plotMax += 0.5D;
        }
        double span = plotMax - plotMin;
        double pad = span * 0.06D;
        plotMin -= pad;
        plotMax += pad;

        drawChartStatsValues(graphics, x, y, width, statsH, avg, dataMin, dataMax);
        graphics.fill(x, plotTop, x + width, plotTop + plotH, 0x220E151D);
        drawChartGrid(graphics, x, plotTop, width, plotH);
        drawHistorySeries(graphics, x, plotTop, width, plotH, series, plotMin, plotMax, color);
        if (plotMin < 0.0D && plotMax > 0.0D) {
            int zeroY = chartValueToY(0.0D, plotMin, plotMax, plotTop, plotH);
            graphics.fill(x, zeroY, x + width, zeroY + 1, 0xFF2A394A);
        }
        drawChartTimeframeLabel(graphics, x, plotTop, width, plotH);
    }

    private static int chooseChartStatsHeight(int chartTotalHeight) {
        if (chartTotalHeight <= 24) {
            return Math.min(10, Math.max(0, chartTotalHeight - 12));
        }
        if (chartTotalHeight < 38) {
            return 12;
        }
        return CHART_STATS_H;
    }

    private void drawChartStatsPlaceholder(GuiGraphics graphics, int x, int y, int width, int statsH) {
        if (statsH <= 0) {
            return;
        }
        boolean compact = statsH < 16;
        if (compact) {
            graphics.drawString(font, trimStatic("avg —  min —  max —", width / 5), x + 2, y + 1, 0x7D8B99, false);
            return;
        }
        graphics.drawString(font, "avg —", x + 2, y + 2, 0x8FA5B8, false);
        graphics.drawString(font, "min —   max —", x + 2, y + 11, 0x7D8B99, false);
    }

    private void drawChartStatsValues(GuiGraphics graphics, int x, int y, int width, int statsH,
                                      double avg, double dataMin, double dataMax) {
        if (statsH <= 0) {
            return;
        }
        String avgText = "avg " + formatChartRate(avg);
        String minMaxText = "min " + formatChartRate(dataMin) + "   max " + formatChartRate(dataMax);
        boolean compact = statsH < 16;
        if (compact) {
            String line = avgText + "  " + minMaxText;
            if (font.width(line) > width - 4) {
                line = trimStatic(line, Math.max(12, width / 4));
            }
            graphics.drawString(font, line, x + 2, y + 1, 0x8FA5B8, false);
            return;
        }
        int maxChars = Math.max(12, (width - 4) / 6);
        graphics.drawString(font, trimStatic(avgText, maxChars), x + 2, y + 2, 0x8FA5B8, false);
        graphics.drawString(font, trimStatic(minMaxText, maxChars), x + 2, y + 11, 0x7D8B99, false);
    }

    private void drawChartTimeframeLabel(GuiGraphics graphics, int x, int plotTop, int width, int plotH) {
        String tf = chartTimeframe.label;
        int tw = font.width(tf);
        int tx = x + width - tw - 4;
        int ty = plotTop + Math.max(0, plotH - 11);
        graphics.drawString(font, tf, tx, ty, 0x62707C, false);
    }

    private static int chartValueToY(double value, double plotMin, double plotMax, int chartTop, int chartHeight) {
        double range = plotMax - plotMin;
        if (range < 1.0E-12D) {
            range = 1.0D;
        }
        double t = (value - plotMin) / range;
        return chartTop + chartHeight - 3 - (int) Math.round(t * (chartHeight - 6));
    }

    private void drawHistorySeries(GuiGraphics graphics, int x, int y, int width, int height, List<Double> history,
                                   double plotMin, double plotMax, int color) {
        if (history.size() < 2) {
            return;
        }
        for (int i = 0; i < history.size(); i++) {
            int pointX = x + i * Math.max(1, width - 1) / Math.max(1, history.size() - 1);
            int pointY = chartValueToY(history.get(i), plotMin, plotMax, y, height);
            graphics.fill(pointX - 1, pointY - 1, pointX + 2, pointY + 2, (color & 0x00FFFFFF) | 0x66000000);
            graphics.fill(pointX, pointY, pointX + 1, pointY + 1, color);
            if (i > 0) {
                int prevX = x + (i - 1) * Math.max(1, width - 1) / Math.max(1, history.size() - 1);
                int prevY = chartValueToY(history.get(i - 1), plotMin, plotMax, y, height);
                drawLine(graphics, prevX, prevY, pointX, pointY, color);
            }
        }
    }

    private void drawChartGrid(GuiGraphics graphics, int x, int y, int width, int height) {
        for (int i = 1; i < 4; i++) {
            int gridY = y + (height * i / 4);
            graphics.fill(x, gridY, x + width, gridY + 1, 0x1E2A394A);
        }
        for (int i = 1; i < 6; i++) {
            int gridX = x + (width * i / 6);
            graphics.fill(gridX, y, gridX + 1, y + height, 0x142A394A);
        }
    }

    private void drawChannelBalanceBar(GuiGraphics graphics, int x, int y, int width, ControllerBlockEntity.ChannelView channel) {
        graphics.fill(x, y, x + width, y + 4, 0x2A111922);
        double totalMagnitude = Math.abs(channel.itemRatePerMinute()) + Math.abs(channel.fluidRatePerMinute());
        if (totalMagnitude <= 0.0D) {
            return;
        }
        int itemWidth = (int) Math.round((Math.abs(channel.itemRatePerMinute()) / totalMagnitude) * width);
        int fluidWidth = Math.max(0, width - itemWidth);
        graphics.fill(x, y, x + itemWidth, y + 4, 0xFF2E6F50);
        graphics.fill(x + itemWidth, y, x + itemWidth + fluidWidth, y + 4, 0xFF27506A);
    }

    private void drawLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps <= 0) {
            graphics.fill(x1, y1, x1 + 1, y1 + 1, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = x1 + ((x2 - x1) * i / steps);
            int y = y1 + ((y2 - y1) * i / steps);
            graphics.fill(x, y - 1, x + 1, y + 2, (color & 0x00FFFFFF) | 0x55000000);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Returns null when there is no client level or the block at the position is not a
     * ControllerBlockEntity, for example after it was broken.
     */
    @Nullable
    private ControllerBlockEntity blockEntity() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        return mc.level.getBlockEntity(controllerPos) instanceof ControllerBlockEntity be ? be : null;
    }

    /**
     * Calls buildSnapshot on every call; without a block entity it returns a fixed placeholder
     * built from constants, so callers never receive null.
     */
    private ControllerBlockEntity.ControllerSnapshot snapshot() {
        ControllerBlockEntity be = blockEntity();
        return be == null
            ? new ControllerBlockEntity.ControllerSnapshot("Factory Metrics", true, true, true, false, 20, 10.0D, 1, 2, 0, List.of(), List.of(), List.of(), List.of(), 0L, 0L, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, List.of(), 0L, 0L, 0L)
            : be.buildSnapshot();
    }

    /**
     * Sorts a copy so the snapshot's list is left untouched. List.sort is stable, so nodes that
     * tie under the comparator keep snapshot order.
     */
    private List<ControllerBlockEntity.NodeView> sortedNodes(ControllerBlockEntity.ControllerSnapshot snapshot) {
        List<ControllerBlockEntity.NodeView> rows = new ArrayList<>(snapshot.nodes());
        rows.sort(sortMode.comparator);
        return rows;
    }

    private List<ControllerBlockEntity.NodeView> channelStages(ControllerBlockEntity.ControllerSnapshot snapshot, String channel, String contentId) {
        List<ControllerBlockEntity.NodeView> rows = new ArrayList<>();
        for (ControllerBlockEntity.NodeView node : sortedNodes(snapshot)) {
            if (node.channel().equals(channel) && node.type() == NodeType.ITEM) {
                boolean contains = node.contents().stream().anyMatch(content -> content.id().equals(contentId));
                if (contains) {
                    rows.add(node);
                }
            }
        }
        return rows;
    }

    /**
     * Non-item nodes and empty inventories get 80 px; item nodes with contents get min(224, 16 +
     * max(52, 99)) = 115 px.
     */
    private static int detailRowHeight(ControllerBlockEntity.NodeView node) {
        if (node.type() != NodeType.ITEM || node.contents().isEmpty()) {
            return 80;
        }
        int chartH = 99;
        return Math.min(224, 16 + Math.max(52, chartH));
    }

    /**
     * The main channel's own row shows only when it has no nodes; otherwise its nodes sit at depth
     * 0 and are always listed. Other channel rows list their nodes at depth 1 only when expanded.
     * Nodes whose channel matches no channel view never appear, and sortedNodes runs once per
     * channel.
     */
    private List<TreeRow> treeRows(ControllerBlockEntity.ControllerSnapshot snapshot) {
        List<TreeRow> rows = new ArrayList<>();
        for (ControllerBlockEntity.ChannelView channel : snapshot.channels()) {
            boolean isMain = ControllerBlockEntity.isMainChannel(channel.name());
            boolean showChannelRow = !isMain || channel.nodeCount() == 0;
            boolean expandedChannel = expandedChannels.contains(channel.name());
            if (showChannelRow) {
                TreeRow channelRow = TreeRow.channel(channel, expandedChannel);
                rows.add(channelRow);
                if (!expandedChannel) {
                    continue;
                }
            }
            int nodeDepth = showChannelRow ? 1 : 0;
            for (ControllerBlockEntity.NodeView node : sortedNodes(snapshot)) {
                if (!node.channel().equals(channel.name())) {
                    continue;
                }
                String key = nodeKey(node);
                boolean expandedNode = expandedNodes.contains(key);
                TreeRow nodeRow = TreeRow.node(node, expandedNode, nodeDepth);
                rows.add(nodeRow);
                // Expanded non-stress nodes get one detail row below them; expanded stress nodes
                // instead list one content row per content, one level deeper.
                if (expandedNode && shouldInlineDetail(node)) {
                    rows.add(TreeRow.detail(SelectionModel.forNode(node), node.channel(), nodeRow.depth() + 1, detailRowHeight(node)));
                }
                if (expandedNode && node.type() == NodeType.STRESS) {
                    for (ControllerBlockEntity.ContentView content : node.contents()) {
                        rows.add(TreeRow.content(node, content, nodeDepth + 1));
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Clears the selection and scroll offset only when no rows exist; any other selection is kept
     * as it is, even one that matches no current row.
     */
    private void clampSelection() {
        List<TreeRow> rows = treeRows(snapshot());
        if (rows.isEmpty()) {
            selection = Selection.none();
            scrollOffset = 0;
            return;
        }
    }

    /**
     * Clamps the stored offset of every item node with contents against its current size. With 5
     * contents and 8 visible rows the maximum is 0, so any offset resets to 0; with 20 contents it
     * is 132.
     */
    private void clampRightPanelScroll(ControllerBlockEntity.ControllerSnapshot snapshot) {
        for (ControllerBlockEntity.NodeView node : snapshot.nodes()) {
            if (node.type() == NodeType.ITEM && !node.contents().isEmpty()) {
                String nk = nodeKey(node);
                int maxScroll = Math.max(0, node.contents().size() - ITEM_LIST_VISIBLE_ROWS) * ITEM_LIST_ROW_H;
                int cur = itemListScrollByNodeKey.getOrDefault(nk, 0);
                itemListScrollByNodeKey.put(nk, Math.max(0, Math.min(maxScroll, cur)));
            }
        }
    }

    private boolean shouldInlineDetail(ControllerBlockEntity.NodeView node) {
        return node.type() != NodeType.STRESS;
    }

    /**
     * Callers in this class pass button 0 only. Channel rows react only to button 0 and ignore a
     * blank name. Node and content rows are selected before the button is checked, and button 2
     * removes the tracked block, which then clears that selection again.
     */
    private void activateTreeRow(TreeRow row, int button, boolean expandColumn) {
        switch (row.kind()) {
            case CHANNEL -> {
                if (!row.channel().isEmpty()) {
                    if (button == 0) {
                        if (expandColumn) {
                            if (expandedChannels.contains(row.channel())) {
                                expandedChannels.remove(row.channel());
                            } else {
                                expandedChannels.add(row.channel());
                            }
                        }
                        selection = Selection.channel(row.channel());
                        selectToolChannel(row.channel());
                    }
                }
            }
            case NODE -> {
                if (row.node() != null) {
                    String key = nodeKey(row.node());
                    selection = Selection.node(key);
                    if (button == 0) {
                        // Only item and stress nodes toggle expansion, matching the node rows that
                        // show an expand glyph.
                        if (expandColumn && (row.node().type() == NodeType.ITEM || row.node().type() == NodeType.STRESS)) {
                            if (expandedNodes.contains(key)) {
                                expandedNodes.remove(key);
                            } else {
                                expandedNodes.add(key);
                            }
                        }
                        selectToolChannel(row.node().channel());
                    } else if (button == 2) {
                        removeTrackedBlock(row.node().pos());
                    }
                }
            }
            case CONTENT -> {
                if (row.node() != null && row.content() != null) {
                    selection = Selection.content(nodeKey(row.node()), row.content().id());
                    if (button == 0) {
                        selectToolChannel(row.node().channel());
                    } else if (button == 2) {
                        removeTrackedBlock(row.node().pos());
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Sends the channel in a ControllerToolChannelPayload on every selection, even when it has not
     * changed.
     */
    private void selectToolChannel(String channel) {
        PacketDistributor.sendToServer(new ControllerToolChannelPayload(controllerPos, channel));
    }

    /**
     * findSelectedNode is checked first because selectionModel would otherwise fall back to the
     * first sorted node and rewrite the selection; with the guard, only a selected node or content
     * that still exists is moved. Channel selections are skipped, since findSelectedNode returns
     * null for them.
     */
    private void assignSelectedChannel(String channel) {
        SelectionModel selection = findSelectedNode(snapshot()) == null ? null : selectionModel(snapshot());
        if (selection == null || selection.editableNodePos() == null) {
            return;
        }
        String normalized = ControllerBlockEntity.normalizeChannelName(channel);
        PacketDistributor.sendToServer(new ControllerChannelUpdatePayload(controllerPos, selection.editableNodePos(), normalized));
        selectToolChannel(normalized);
    }

    /**
     * Uses the same guard as assignSelectedChannel, so Delete never removes the fallback first
     * node when the selection no longer resolves.
     */
    private void removeSelectedNode() {
        SelectionModel selection = findSelectedNode(snapshot()) == null ? null : selectionModel(snapshot());
        if (selection == null || selection.editableNodePos() == null) {
            return;
        }
        removeTrackedBlock(selection.editableNodePos());
    }

    /**
     * Clears the selection at once, before any snapshot reflects the removal.
     */
    private void removeTrackedBlock(BlockPos targetPos) {
        PacketDistributor.sendToServer(new ControllerTrackedBlockRemovePayload(controllerPos, targetPos));
        selection = Selection.none();
    }

    /**
     * A channel selection that still resolves returns the channel model. Otherwise the selected
     * node is used, or the first node in sort order, in which case the selection is rewritten to
     * that node as a side effect. A content id that is gone falls back to the node model. Null is
     * returned only when the snapshot has no nodes.
     */
    private SelectionModel selectionModel(ControllerBlockEntity.ControllerSnapshot snapshot) {
        if (selection.kind == SelectionKind.CHANNEL) {
            ControllerBlockEntity.ChannelView channel = findSelectedChannel(snapshot);
            if (channel != null) {
                return SelectionModel.forChannel(channel);
            }
        }

        ControllerBlockEntity.NodeView node = findSelectedNode(snapshot);
        if (node == null) {
            List<ControllerBlockEntity.NodeView> sorted = sortedNodes(snapshot);
            if (!sorted.isEmpty()) {
                node = sorted.getFirst();
                selection = Selection.node(nodeKey(node));
            }
        }
        if (node == null) {
            return null;
        }
        if (selection.kind == SelectionKind.CONTENT) {
            for (ControllerBlockEntity.ContentView content : node.contents()) {
                if (content.id().equals(selection.secondary)) {
                    return SelectionModel.forContent(node, content);
                }
            }
        }
        return SelectionModel.forNode(node);
    }

    /**
     * Matches on node key, so a node that changed type or position no longer matches its old
     * selection.
     */
    private ControllerBlockEntity.NodeView findSelectedNode(ControllerBlockEntity.ControllerSnapshot snapshot) {
        if (selection.kind == SelectionKind.NODE || selection.kind == SelectionKind.CONTENT) {
            for (ControllerBlockEntity.NodeView node : snapshot.nodes()) {
                if (nodeKey(node).equals(selection.primary)) {
                    return node;
                }
            }
        }
        return null;
    }

    private ControllerBlockEntity.ChannelView findSelectedChannel(ControllerBlockEntity.ControllerSnapshot snapshot) {
        if (selection.kind == SelectionKind.CHANNEL) {
            return snapshot.channels().stream().filter(value -> value.name().equals(selection.primary)).findFirst().orElse(null);
        }
        return null;
    }

    private ControllerBlockEntity.ChannelView findChannelForSelection(ControllerBlockEntity.ControllerSnapshot snapshot, SelectionModel selection) {
        if (selection == null) {
            return null;
        }
        return snapshot.channels().stream().filter(value -> value.name().equals(selection.channel())).findFirst().orElse(null);
    }

    /**
     * One-shot: after the first copy the flag stays set. fromIndex clamps out-of-range indices, so
     * an index of 9 yields the last constant and -1 the first.
     */
    private void syncChartPrefsFromSnapshot(ControllerBlockEntity.ControllerSnapshot snapshot) {
        if (chartPrefsInitialized) {
            return;
        }
        chartTimeframe = ChartTimeframe.fromIndex(snapshot.chartTimeframe());
        chartRateUnit = ChartRateUnit.fromIndex(snapshot.chartRateUnit());
        chartSmoothing = ChartSmoothing.fromIndex(snapshot.chartSmoothing());
        chartPrefsInitialized = true;
    }

    /**
     * Sends enum ordinals, so the numbers sent depend on each enum's declaration order.
     */
    private void pushChartPrefs() {
        PacketDistributor.sendToServer(new ControllerChartPrefsPayload(
            controllerPos, chartTimeframe.ordinal(), chartRateUnit.ordinal(), chartSmoothing.ordinal()));
    }

    /**
     * The type name is part of the key, so several node types at one position stay distinct.
     * TreeRow.node and TreeRow.content build the same string inline and toggleContentChartLine
     * parses it back, so all of them must keep this format.
     */
    private String nodeKey(ControllerBlockEntity.NodeView node) {
        return node.pos().asLong() + "|" + node.type().name();
    }

    private String nodeKey(BlockPos pos, NodeType type) {
        return pos.asLong() + "|" + type.name();
    }

    /**
     * Stress selections are formatted with item units, matching the type mapping used for detail
     * rows.
     */
    private String selectionFlowText(SelectionModel selection) {
        NodeType type = selection.contentType() == NodeType.STRESS ? NodeType.ITEM : selection.contentType();
        return formatDisplayRate(selection.rateHistory(), type);
    }

    /**
     * Stress nodes always show their rpm text. Other rows show the window average when history
     * exists and their precomputed rate text otherwise.
     */
    private String treeFlowText(TreeRow row) {
        if (row.node() != null && row.node().type() == NodeType.STRESS) {
            return row.rateText();
        }
        if (row.flowHistory() != null && !row.flowHistory().isEmpty()) {
            return formatDisplayRate(row.flowHistory(), row.flowType());
        }
        return row.rateText();
    }

    /**
     * Averages the history as it would be charted, then formats that per-minute value in the
     * current rate unit.
     */
    private String formatDisplayRate(List<Double> history, NodeType type) {
        return UnitFormatter.formatRate(windowAverage(history), type, chartRateUnit);
    }

    /**
     * Returns the empty string when there is neither history nor fallback text.
     */
    public String formatRowFlow(@Nullable List<Double> flowHistory, NodeType flowType, @Nullable String fallbackFlowText) {
        if (flowHistory != null && !flowHistory.isEmpty()) {
            return formatDisplayRate(flowHistory, flowType);
        }
        return fallbackFlowText == null ? "" : fallbackFlowText;
    }

    private String formatRateValue(double perMinute, NodeType type) {
        return UnitFormatter.formatRate(perMinute, type, chartRateUnit);
    }

    /**
     * Runs the history through chartSeries with width 240, so it is cut to the timeframe, smoothed
     * and compressed to at most max(24, 216) = 216 points before averaging. Empty history yields
     * 0.
     */
    private double windowAverage(List<Double> history) {
        List<Double> series = chartSeries(history, 240);
        if (series.isEmpty()) {
            return 0.0D;
        }
        double sum = 0.0D;
        for (double value : series) {
            sum += value;
        }
        return sum / series.size();
    }

    /**
     * Sums throughput histories aligned at their newest sample. For [a, b, c] and [d], size is 3
     * and the second list's offset is 2, giving [a, b, c + d]. Returns an unmodifiable list, or an
     * empty one when every history is empty.
     */
    private static List<Double> mergeContentHistories(List<ControllerBlockEntity.ContentView> contents) {
        int size = contents.stream().mapToInt(c -> c.throughputHistory().size()).max().orElse(0);
        if (size <= 0) {
            return List.of();
        }
        List<Double> merged = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            double sum = 0.0D;
            for (ControllerBlockEntity.ContentView content : contents) {
                List<Double> history = content.throughputHistory();
                int offset = size - history.size();
                if (i >= offset && i - offset < history.size()) {
                    sum += history.get(i - offset);
                }
            }
            merged.add(sum);
        }
        return List.copyOf(merged);
    }

    private static List<Double> mergeContentAmountHistories(List<ControllerBlockEntity.ContentView> contents) {
        int size = contents.stream().mapToInt(c -> c.amountHistory().size()).max().orElse(0);
        if (size <= 0) {
            return List.of();
        }
        List<Double> merged = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            double sum = 0.0D;
            for (ControllerBlockEntity.ContentView content : contents) {
                List<Double> history = content.amountHistory();
                int offset = size - history.size();
                if (i >= offset && i - offset < history.size()) {
                    sum += history.get(i - offset);
                }
            }
            merged.add(sum);
        }
        return List.copyOf(merged);
    }

    /**
     * Order matters: the timeframe cut comes first so smoothing sees only the visible window, and
     * compression comes last so the point count fits the width. Width 300 allows 276 points.
     */
    private List<Double> chartSeries(List<Double> history, int width) {
        List<Double> series = tail(history, chartTimeframe.samples);
        series = smoothSeries(series);
        return compress(series, Math.max(24, width - 24));
    }

    /**
     * Returns the same list when it is already short enough and a copy of the tail otherwise, so
     * callers must not modify the result.
     */
    private List<Double> tail(List<Double> values, int maxSamples) {
        if (values.size() <= maxSamples) {
            return values;
        }
        return new ArrayList<>(values.subList(values.size() - maxSamples, values.size()));
    }

    private List<Double> smoothSeries(List<Double> values) {
        if (values.isEmpty() || chartSmoothing == ChartSmoothing.RAW) {
            return values;
        }
        return movingAverageBySeconds(values, chartSmoothing.seconds, sampleSeconds());
    }

    /**
     * Trailing moving average whose window is the smoothing seconds divided by the sample
     * interval, clamped to 1..size. With a 60 s window and 20 s samples, the window is 3 and [3,
     * 6, 9, 12] becomes [3, 4.5, 6, 9]; early entries average over fewer values.
     */
    private List<Double> movingAverageBySeconds(List<Double> values, int seconds, int sampleSeconds) {
        int window = Math.max(1, Math.min(values.size(), seconds / Math.max(1, sampleSeconds)));
        if (window <= 1) {
            return values;
        }
        List<Double> result = new ArrayList<>(values.size());
        double sum = 0.0D;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(i);
            if (i >= window) {
                sum -= values.get(i - window);
            }
            result.add(sum / Math.min(window, i + 1));
        }
        return result;
    }

    /**
     * Converts the sampling interval from ticks to seconds at 20 ticks per second, never below 1:
     * 100 ticks give 5, and 10 ticks give 0, raised to 1.
     */
    private int sampleSeconds() {
        ControllerBlockEntity blockEntity = blockEntity();
        return blockEntity == null ? 1 : Math.max(1, blockEntity.getSampleIntervalTicks() / 20);
    }

    /**
     * Multiplies each value by the factor into a new list; the input is left unchanged.
     */
    private List<Double> scaleRates(List<Double> values, double factor) {
        List<Double> result = new ArrayList<>(values.size());
        for (double value : values) {
            result.add(value * factor);
        }
        return result;
    }

    /**
     * Averages consecutive buckets so exactly maxPoints values remain, each bucket holding at
     * least one value. Ten values into 4 points use buckets [0,2), [2,5), [5,7) and [7,10).
     */
    private List<Double> compress(List<Double> values, int maxPoints) {
        if (values.size() <= maxPoints) {
            return values;
        }
        List<Double> result = new ArrayList<>(maxPoints);
        for (int i = 0; i < maxPoints; i++) {
            int start = i * values.size() / maxPoints;
            int end = Math.max(start + 1, (i + 1) * values.size() / maxPoints);
            double sum = 0.0D;
            for (int index = start; index < end; index++) {
                sum += values.get(index);
            }
            result.add(sum / Math.max(1, end - start));
        }
        return result;
    }

    private int nodeColor(ControllerBlockEntity.NodeView node) {
        if (node.type() == NodeType.STRESS) {
            return "kinetics".equals(node.group()) ? STRESS_CAPACITY_COLOR : STRESS_USE_COLOR;
        }
        if ("transport".equals(node.group()) || "io".equals(node.group())) {
            return 0xA8DADC;
        }
        if ("processing".equals(node.group())) {
            return PROCESS_COLOR;
        }
        return node.type() == NodeType.ITEM ? ITEM_COLOR : FLUID_COLOR;
    }

    private int rateColor(ControllerBlockEntity.NodeView node) {
        return nodeColor(node);
    }

    private String shortPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private String trim(String value, int max) {
        return trimStatic(value, max);
    }

    /**
     * Cuts to max - 1 characters and appends "...", so a cut result is max + 2 characters long:
     * "abcdefgh" with max 5 becomes "abcd...".
     */
    private static String trimStatic(String value, int max) {
        return value.length() <= max ? value : value.substring(0, Math.max(0, max - 1)) + "...";
    }

    /**
     * Stores copies of the three sets, so later edits to this presenter do not change the saved
     * entry. Per-list item scroll offsets are not part of the saved state.
     */
    public void saveDashboardState() {
        SAVED_STATE.put(controllerPos.asLong(), new DashboardState(
            scrollOffset,
            sortMode,
            chartTimeframe,
            chartRateUnit,
            chartSmoothing,
            selection,
            Set.copyOf(expandedChannels),
            Set.copyOf(expandedNodes),
            Set.copyOf(knownNodeKeys)
        ));
    }

    private String onOff(boolean value) {
        return value ? "on" : "off";
    }

    private String formatSeconds(double seconds) {
        if (Math.abs(seconds - Math.rint(seconds)) < 0.001D) {
            return (int) Math.rint(seconds) + "s";
        }
        return String.format(Locale.ROOT, "%.1fs", seconds);
    }

    private String formatCompactRate(double ratePerMinute) {
        return UnitFormatter.formatCompact(Math.round(ratePerMinute * chartRateUnit.factor)) + chartRateUnit.suffix;
    }

    private String formatChartRate(double value) {
        return UnitFormatter.formatCompact(Math.round(value * chartRateUnit.factor)) + chartRateUnit.suffix;
    }

    /**
     * Draws an outlined panel inset 8 px, at least 220 px wide, with a one-pixel stripe in the
     * channel colour on its left. Item nodes with contents get the inventory panel; other nodes
     * show stored amount and flow text on the left and a single-series chart on the right half.
     */
    private void drawInlineRowDetail(GuiGraphics graphics, TreeRow row, int x, int y, int width, int height) {
        SelectionModel selection = row.detailSelection();
        if (selection == null) {
            return;
        }
        int panelX = x + 8;
        int panelY = y;
        int panelW = Math.max(220, width - 16);
        int panelH = Math.max(72, height);
        int accent = ChannelVisuals.colorForChannel(selection.channel());
        graphics.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0x20131A22);
        graphics.fill(panelX, panelY, panelX + panelW, panelY + 1, 0xCC2B3645);
        graphics.fill(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xCC2B3645);
        graphics.fill(panelX, panelY, panelX + 1, panelY + panelH, 0xFF000000 | accent);
        // With width 400: panelW is 384, splitX is panelX + 196, the chart starts at panelX + 200
        // and is 384 - 14 - 200 = 170 px wide, never below 80.
        int splitX = panelX + panelW / 2 + 4;
        int leftPad = panelX + 12;
        int metricsTop = panelY + 8;
        ControllerBlockEntity.ControllerSnapshot snap = snapshot();
        ControllerBlockEntity.ChannelView channel = findChannelForSelection(snap, selection);
        if (channel != null && isChannelProcessScope(selection)) {
            drawScopedChartHeader(graphics, selection, leftPad, metricsTop);
            int lineY = metricsTop + 12;
            graphics.drawString(font, "stored " + selection.currentText(), leftPad, lineY, 0xF2C14E, false);
            lineY += 11;
            graphics.drawString(font, "flow " + selectionFlowText(selection), leftPad, lineY, selection.trendColor(), false);
            lineY += 11;
            graphics.drawString(font, "items " + formatDisplayRate(channel.itemRateHistory(), NodeType.ITEM), leftPad, lineY, ITEM_COLOR, false);
            lineY += 11;
            graphics.drawString(font, "fluids " + formatDisplayRate(channel.fluidRateHistory(), NodeType.FLUID), leftPad, lineY, FLUID_COLOR, false);
            int chartX = splitX + 4;
            int chartW = Math.max(80, panelX + panelW - 14 - chartX);
            int chartY = panelY + 6;
            int chartH = Math.max(52, panelH - 12);
            paintModernChart(graphics, chartX, chartY, chartW, chartH,
                dualScopeChartModel(channel.itemRateHistory(), channel.fluidRateHistory(), chartW));
            return;
        }
        ControllerBlockEntity.NodeView invNode = findNodeView(snap, selection);
        if (invNode != null && invNode.type() == NodeType.ITEM && !invNode.contents().isEmpty()) {
            drawInventoryItemChartPanel(graphics, panelX, panelY, panelW, panelH, invNode);
            return;
        }
        drawScopedChartHeader(graphics, selection, leftPad, metricsTop);
        int lineY = metricsTop + 12;
        graphics.drawString(font, "stored " + selection.currentText(), leftPad, lineY, 0xF2C14E, false);
        lineY += 11;
        graphics.drawString(font, "flow " + selectionFlowText(selection), leftPad, lineY, selection.trendColor(), false);
        int chartX = splitX + 4;
        int chartW = Math.max(80, panelX + panelW - 14 - chartX);
        int chartY = panelY + 6;
        int chartH = Math.max(52, panelH - 12);
        paintModernChart(graphics, chartX, chartY, chartW, chartH,
            singleHistoryChartModel(selection.rateHistory(), chartW, selection.trendColor(), ""));
    }

    /**
     * Skips painting until tick has supplied a context.
     */
    private void paintModernChart(GuiGraphics graphics, int x, int y, int w, int h, ChartModel model) {
        if (renderCtx == null) {
            return;
        }
        chartPaint.paint(graphics, renderCtx, x, y, w, h, model);
    }

    /**
     * Fewer than two points cannot form a line, so an empty model is returned instead.
     */
    private ChartModel singleHistoryChartModel(List<Double> history, int plotWidth, int colorArgb, String seriesName) {
        float[] values = historyToFloats(history, plotWidth);
        if (values.length < 2) {
            return ChartModel.empty(Component.empty());
        }
        ChartSeries series = ChartSeries.indexed(seriesName, values, ChartAxisSide.LEFT, 0);
        return ChartModel.multiLine(Component.empty(), List.of(series));
    }

    private ChartModel dualScopeChartModel(List<Double> itemHistory, List<Double> fluidHistory, int plotWidth) {
        float[] items = historyToFloats(itemHistory, plotWidth);
        float[] fluids = historyToFloats(fluidHistory, plotWidth);
        if (items.length < 2 && fluids.length < 2) {
            return ChartModel.empty(Component.empty());
        }
        List<ChartSeries> series = new ArrayList<>();
        if (items.length >= 2) {
            series.add(ChartSeries.indexed("Items", items, ChartAxisSide.LEFT, 0));
        }
        if (fluids.length >= 2) {
            series.add(ChartSeries.indexed("Fluids", fluids, ChartAxisSide.LEFT, 1));
        }
        return ChartModel.multiLine(Component.empty(), series);
    }

    /**
     * Samples the per-minute history first and then scales it into the chosen unit; under per-hour
     * a value of 2 per minute becomes 120.
     */
    private List<Double> chartRateSeries(List<Double> historyPerMinute, int width) {
        return scaleRates(chartSeries(historyPerMinute, width), chartRateUnit.factor);
    }

    private float[] historyToFloats(List<Double> history, int plotWidth) {
        return pointsToFloats(chartRateSeries(history, plotWidth));
    }

    private static float[] pointsToFloats(List<Double> points) {
        float[] out = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            out[i] = points.get(i).floatValue();
        }
        return out;
    }

    /**
     * Returns null for models without an editable position, such as channel models. Both position
     * and type must match, since one position can host several node types.
     */
    private ControllerBlockEntity.NodeView findNodeView(ControllerBlockEntity.ControllerSnapshot snap, SelectionModel sel) {
        BlockPos editablePos = sel.editableNodePos();
        if (editablePos == null) {
            return null;
        }
        for (ControllerBlockEntity.NodeView node : snap.nodes()) {
            if (node.pos().equals(editablePos) && node.type() == sel.contentType()) {
                return node;
            }
        }
        return null;
    }

    /**
     * The message is cut to max(24, w / 7) characters, so on a 350 px banner it keeps 50.
     */
    private void drawBulkRemoveBanner(GuiGraphics graphics, int x, int y, int w) {
        bulkBannerY = y;
        graphics.fill(x, y, x + w, y + 18, 0xF0553028);
        String scopeLabel = switch (pendingBulkRemove.scope()) {
            case INV -> "inventory (INV)";
            case TSP -> "transport (TSP)";
            case PRC -> "process (PRC)";
            case MET -> "stress (MET)";
        };
        String msg = "Remove all " + scopeLabel + " from \"" + pendingBulkRemove.channel() + "\"?";
        graphics.drawString(font, trimStatic(msg, Math.max(24, w / 7)), x + 6, y + 4, 0xFFF0E8E0, false);
    }

    /**
     * Keys come from nodeKey, so the text before the pipe is a packed BlockPos; a key without a
     * leading position part is ignored.
     */
    private void toggleContentChartLine(String nodeKey, String contentId) {
        // node keys have the form "<packed pos>|<type>"
        int pipe = nodeKey.indexOf('|');
        if (pipe <= 0) {
            return;
        }
        long packed = Long.parseLong(nodeKey.substring(0, pipe));
        PacketDistributor.sendToServer(new ControllerItemChartContentTogglePayload(controllerPos, BlockPos.of(packed), contentId));
    }

    private static int pickSeriesColor(int index) {
        return MetricsHubSeriesColors.color(index);
    }

    /**
     * Left half holds the chart, right half a checkbox list of contents. Disabled contents are
     * left out of the chart but still listed. A content with no history is plotted from its
     * current rate alone, and its single point is dropped by the length check.
     */
    private void drawInventoryItemChartPanel(GuiGraphics graphics, int panelX, int panelY, int panelW, int panelH,
                                             ControllerBlockEntity.NodeView node) {
        String nk = nodeKey(node);
        int pad = 8;
        int chartX = panelX + pad;
        int chartW = Math.max(80, panelW / 2 - pad - 4);
        int chartY = panelY + pad;
        int chartH = Math.max(52, panelH - pad * 2);
        int listX = chartX + chartW + pad;
        int listRight = panelX + panelW - pad;
        int listW = Math.max(100, listRight - listX);
        List<ControllerBlockEntity.ContentView> contents = node.contents();
        Set<String> disabled = new HashSet<>(node.chartDisabledItemContentIds());
        List<PlotSeries> toPlot = new ArrayList<>();
        for (int i = 0; i < contents.size(); i++) {
            ControllerBlockEntity.ContentView cv = contents.get(i);
            if (!disabled.contains(cv.id())) {
                List<Double> rateHistory = cv.throughputHistory().isEmpty()
                    ? List.of(cv.throughputPerMinute())
                    : cv.throughputHistory();
                toPlot.add(new PlotSeries(cv.displayName(), chartRateSeries(rateHistory, chartW), i));
            }
        }
        ChartModel model;
        // toPlot is empty only when every content is disabled, so enabled is empty too and the
        // fallback model comes out empty.
        if (toPlot.isEmpty()) {
            List<ControllerBlockEntity.ContentView> enabled = contents.stream().filter(c -> !disabled.contains(c.id())).toList();
            List<Double> fallback = enabled.isEmpty() ? List.of() : mergeContentHistories(enabled);
            model = singleHistoryChartModel(fallback, chartW, 0x666678, "");
        } else {
            List<ChartSeries> chartSeries = new ArrayList<>();
            for (PlotSeries ps : toPlot) {
                float[] vals = pointsToFloats(ps.points());
                // Each series keeps its index in the full contents list, the same index the list
                // passes to pickSeriesColor, so a line and its list row share a colour even when
                // earlier contents are disabled.
                if (vals.length >= 2) {
                    chartSeries.add(ChartSeries.indexed(ps.name(), vals, ChartAxisSide.LEFT, ps.contentIndex()));
                }
            }
            model = chartSeries.isEmpty()
                ? ChartModel.empty(Component.empty())
                : ChartModel.multiLine(Component.empty(), chartSeries);
        }
        paintModernChart(graphics, chartX, chartY, chartW, chartH, model);

        int hintY = panelY + pad;
        graphics.drawString(font, I18n.get("gui.create_factory_metrics.series_toggle_hint"), listX, hintY, 0x7D8B99, false);
        int lineY = hintY + 11;
        // The list shows at most 8 rows of 11 px below the hint line and never runs past the
        // panel's bottom padding.
        int listBottom = Math.min(panelY + panelH - pad, lineY + ITEM_LIST_VISIBLE_ROWS * ITEM_LIST_ROW_H);
        // The offset is clamped and written back here as well, because the inventory may have
        // shrunk since the last sync.
        int scroll = itemListScrollByNodeKey.getOrDefault(nk, 0);
        int maxScroll = Math.max(0, contents.size() - ITEM_LIST_VISIBLE_ROWS) * ITEM_LIST_ROW_H;
        scroll = Math.max(0, Math.min(maxScroll, scroll));
        itemListScrollByNodeKey.put(nk, scroll);
        // These bounds and the node key are what handleDetailScroll tests; each painted panel
        // replaces those of the panel before it.
        itemListClipLeft = listX - 2;
        itemListClipTop = lineY - 2;
        itemListClipRight = listRight + 2;
        itemListClipBottom = listBottom;
        itemListScrollNodeKey = nk;
        itemListRowCount = contents.size();
        int rateColRight = listRight;
        graphics.enableScissor(itemListClipLeft, itemListClipTop, itemListClipRight, itemListClipBottom);
        // Rows start above the list top by the scroll offset. With lineY 100 and scroll 22, row 0
        // sits at 78, off the list, while row 1 at 89 still overlaps the clip top of 98 and counts
        // as visible.
        int rowY = lineY - scroll;
        for (int i = 0; i < contents.size(); i++) {
            ControllerBlockEntity.ContentView cv = contents.get(i);
            boolean on = !disabled.contains(cv.id());
            String mark = on ? "✓ " : "☐ ";
            int colorRgb = on ? pickSeriesColor(i) : 0x6E7B88;
            int hitW = listW + 4;
            // Only rows overlapping the clip area get hit boxes, so rows scrolled out of view
            // cannot be toggled.
            boolean visible = rowY + ITEM_LIST_ROW_H > itemListClipTop && rowY < itemListClipBottom;
            if (visible) {
                contentToggleHits.add(new ContentToggleHit(listX - 2, rowY - 1, hitW, ITEM_LIST_ROW_H, nk, cv.id()));
                List<Double> rateHistory = cv.throughputHistory().isEmpty()
                    ? List.of(cv.throughputPerMinute())
                    : cv.throughputHistory();
                String nameText = mark + trimStatic(cv.displayName(), 18);
                String rateText = formatDisplayRate(rateHistory, NodeType.ITEM);
                graphics.drawString(font, nameText, listX, rowY, 0xFF000000 | colorRgb, false);
                graphics.drawString(font, rateText, rateColRight - font.width(rateText), rowY, 0xFF000000 | colorRgb, false);
            }
            rowY += ITEM_LIST_ROW_H;
        }
        graphics.disableScissor();
    }

    private void drawMultiSeriesHistoryChart(GuiGraphics graphics, int x, int y, int width, int height, List<PlotSeries> series) {
        if (series.isEmpty()) {
            return;
        }
        int minLen = Integer.MAX_VALUE;
        for (PlotSeries ps : series) {
            minLen = Math.min(minLen, ps.points().size());
        }
        if (minLen < 2) {
            PlotSeries first = series.getFirst();
            drawSingleHistoryChart(graphics, x, y, width, height, first.points(), pickSeriesColor(first.contentIndex()));
            return;
        }
        List<Double> combined = new ArrayList<>(minLen);
        for (int i = 0; i < minLen; i++) {
            double sum = 0.0D;
            for (PlotSeries ps : series) {
                sum += ps.points().get(i);
            }
            combined.add(sum);
        }
        double axisMin = Double.POSITIVE_INFINITY;
        double axisMax = Double.NEGATIVE_INFINITY;
        for (PlotSeries ps : series) {
            for (double v : ps.points()) {
                axisMin = Math.min(axisMin, v);
                axisMax = Math.max(axisMax, v);
            }
        }
        double sumA = 0.0D;
        double cMin = Double.POSITIVE_INFINITY;
        double cMax = Double.NEGATIVE_INFINITY;
        for (double v : combined) {
            sumA += v;
            cMin = Math.min(cMin, v);
            cMax = Math.max(cMax, v);
        }
        double avg = sumA / combined.size();
        int statsH = chooseChartStatsHeight(height);
        int plotTop = y + statsH;
        int plotH = height - statsH;
        if (plotH < 8) {
            statsH = Math.max(0, height - 10);
            plotTop = y + statsH;
            plotH = height - statsH;
        }
        drawChartStatsValues(graphics, x, y, width, statsH, avg, cMin, cMax);
        double plotMin = axisMin;
        double plotMax = axisMax;
        if (plotMin == plotMax) {
            plotMin -= 0.5D;
            plotMax += 0.5D;
        }
        double span = plotMax - plotMin;
        double pad = span * 0.06D;
        plotMin -= pad;
        plotMax += pad;
        graphics.fill(x, plotTop, x + width, plotTop + plotH, 0x220E151D);
        drawChartGrid(graphics, x, plotTop, width, plotH);
        for (PlotSeries ps : series) {
            drawHistorySeries(graphics, x, plotTop, width, plotH, ps.points(), plotMin, plotMax, pickSeriesColor(ps.contentIndex()));
        }
        if (plotMin < 0.0D && plotMax > 0.0D) {
            int zeroY = chartValueToY(0.0D, plotMin, plotMax, plotTop, plotH);
            graphics.fill(x, zeroY, x + width, zeroY + 1, 0xFF2A394A);
        }
        drawChartTimeframeLabel(graphics, x, plotTop, width, plotH);
    }

    /**
     * True for channel models, which forChannel builds with "Process" and position "-".
     * Processing-group nodes share the "Process" label but carry coordinates, so they do not
     * match.
     */
    private static boolean isChannelProcessScope(SelectionModel selection) {
        return "Process".equals(selection.scopeLabel()) && "-".equals(selection.positionText());
    }

    /**
     * Draws tag, separator and label on one line, advancing by measured widths; the label is cut
     * to 44 characters.
     */
    private void drawScopedChartHeader(GuiGraphics graphics, SelectionModel selection, int x, int y) {
        int scopeColor = chartScopeTagColor(selection);
        String tag = chartScopeTag(selection);
        graphics.drawString(font, tag, x, y, 0xFF000000 | scopeColor, false);
        int tw = font.width(tag);
        graphics.drawString(font, " | ", x + tw, y, 0x8EA1B0, false);
        tw += font.width(" | ");
        int nameColor = ChannelVisuals.colorForChannel(selection.channel());
        graphics.drawString(font, trimStatic(selection.label(), 44), x + tw, y, 0xFF000000 | nameColor, false);
    }

    /**
     * Maps SelectionModel scope labels to the short tags used in the legend; labels with no case,
     * such as "Energy node", fall back to "CH".
     */
    private static String chartScopeTag(SelectionModel selection) {
        if (isChannelProcessScope(selection)) {
            return "CH";
        }
        return switch (selection.scopeLabel()) {
            case "Transport" -> "TSP";
            case "Process" -> "PRC";
            case "Kinetic" -> "KIN";
            case "Inventory" -> "INV";
            case "Fluid node" -> "FLD";
            case "Stress node" -> "MET";
            case "Item" -> "INV";
            case "Metric" -> "MET";
            default -> "CH";
        };
    }

    /**
     * "CH" tags take the channel colour; other tags use the fixed colours shown in the scope
     * legend.
     */
    private static int chartScopeTagColor(SelectionModel selection) {
        String tag = chartScopeTag(selection);
        if ("CH".equals(tag)) {
            return ChannelVisuals.colorForChannel(selection.channel());
        }
        return switch (tag) {
            case "INV" -> ITEM_COLOR;
            case "FLD" -> FLUID_COLOR;
            case "TSP" -> 0xA8DADC;
            case "PRC" -> PROCESS_COLOR;
            case "KIN", "MET" -> STRESS_USE_COLOR;
            default -> 0x75D7C7;
        };
    }

    private void drawScopeLegend(GuiGraphics graphics, int x, int y) {
        int cursor = x;
        cursor = drawLegendTag(graphics, cursor, y, "CH", 0x75D7C7, "channel");
        cursor = drawLegendTag(graphics, cursor, y, "INV", ITEM_COLOR, "inventory");
        cursor = drawLegendTag(graphics, cursor, y, "TSP", 0xA8DADC, "transport");
        cursor = drawLegendTag(graphics, cursor, y, "PRC", PROCESS_COLOR, "process");
        drawLegendTag(graphics, cursor, y, "MET", STRESS_USE_COLOR, "metric");
    }

    /**
     * Returns the x position after the label plus 16 px, so successive tags line up left to right.
     */
    private int drawLegendTag(GuiGraphics graphics, int x, int y, String code, int color, String label) {
        graphics.drawString(font, code, x, y, color, false);
        int nextX = x + font.width(code) + 5;
        graphics.drawString(font, label, nextX, y, 0x6E7B88, false);
        return nextX + font.width(label) + 16;
    }

    /**
     * Half-open test: the right and bottom edges are outside, so adjacent boxes never both match a
     * point.
     */
    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * One record covers all four row kinds; fields a kind does not use hold null, empty strings or
     * zero. The height field lets detail rows be taller than ROW_H.
     */
    private record TreeRow(
        TreeRowKind kind,
        String channel,
        ControllerBlockEntity.NodeView node,
        ControllerBlockEntity.ContentView content,
        Selection selection,
        SelectionModel detailSelection,
        int height,
        List<Double> flowHistory,
        NodeType flowType,
        int depth,
        String scopeLabel,
        int scopeColor,
        String expandGlyph,
        String label,
        String currentText,
        String rateText,
        int rateColor,
        List<FlowGlyph> stressFlowGlyphs,
        String stateText,
        int stateColor
    ) {
        /**
         * Channel rows sit at depth 0. The rate column shows stress glyphs when any exist and the
         * item rate text otherwise; the glyph list becomes null when empty.
         */
        private static TreeRow channel(ControllerBlockEntity.ChannelView channel, boolean expanded) {
            List<FlowGlyph> suGlyphs = MetricsHubPresenter.channelStressFlowGlyphs(channel);
            String rateFallback = UnitFormatter.formatRate(channel.itemRatePerMinute(), NodeType.ITEM);
            return new TreeRow(
                TreeRowKind.CHANNEL,
                channel.name(),
                null,
                null,
                Selection.channel(channel.name()),
                null,
                ROW_H,
                channel.itemRateHistory(),
                NodeType.ITEM,
                0,
                "CH",
                0x75D7C7,
                expanded ? " - " : " + ",
                channel.name(),
                channel.nodeCount() + " nodes",
                suGlyphs.isEmpty() ? rateFallback : "",
                ChannelVisuals.colorForChannel(channel.name()),
                suGlyphs.isEmpty() ? null : suGlyphs,
                channel.activeNodeCount() + " active",
                0xB9C7D8
            );
        }

        /**
         * Scope tag and colour come from the node's group first and its type second. Stress nodes
         * show stress amounts by role and absolute speed in rpm; other nodes show count and
         * effective flow.
         */
        private static TreeRow node(ControllerBlockEntity.NodeView node, boolean expanded, int depth) {
            String scopeLabel = switch (node.group()) {
                case "transport", "io" -> "TSP";
                case "processing" -> "PRC";
                case "kinetics" -> "KIN";
                default -> node.type() == NodeType.ITEM ? "INV" : "FLD";
            };
            int scopeColor = switch (node.group()) {
                case "transport", "io" -> 0xA8DADC;
                case "processing" -> PROCESS_COLOR;
                case "kinetics" -> STRESS_USE_COLOR;
                default -> node.type() == NodeType.ITEM ? ITEM_COLOR : FLUID_COLOR;
            };
            String currentText = node.type() == NodeType.STRESS
                ? switch (node.stressRole()) {
                    case CONSUMER -> UnitFormatter.formatCompact(node.totalStressUsed()) + " SU";
                    case PRODUCER -> UnitFormatter.formatCompact(node.totalStressCapacity()) + " SU";
                    case MIXED -> UnitFormatter.formatCompact(node.totalStressUsed()) + "/"
                        + UnitFormatter.formatCompact(node.totalStressCapacity()) + " SU";
                    case NEUTRAL -> "0 SU";
                }
                : UnitFormatter.formatCount(node.currentCount(), node.type());
            String rateText = node.type() == NodeType.STRESS
                ? UnitFormatter.formatCompact(Math.abs(node.speed())) + " rpm"
                : UnitFormatter.formatRate(node.effectiveFlowPerMinute(), node.type());
            int flowColor = switch (node.group()) {
                case "transport", "io" -> 0xA8DADC;
                case "processing" -> PROCESS_COLOR;
                case "kinetics" -> STRESS_USE_COLOR;
                default -> node.type() == NodeType.ITEM ? ITEM_COLOR : FLUID_COLOR;
            };
            int rateColor = node.type() == NodeType.STRESS
                ? (node.overStressed() ? WARNING_COLOR : STRESS_USE_COLOR)
                : flowColor;
            List<Double> history;
            // Item nodes with contents prefer the filtered throughput history and otherwise sum
            // their contents' histories; every other node uses its own rate history.
            if (node.type() == NodeType.ITEM && !node.contents().isEmpty()) {
                history = !node.itemFilteredThroughputHistory().isEmpty()
                    ? node.itemFilteredThroughputHistory()
                    : MetricsHubPresenter.mergeContentHistories(node.contents());
            } else {
                history = node.rateHistory();
            }
            NodeType historyType = node.type() == NodeType.STRESS ? NodeType.ITEM : node.type();
            // Only item and stress nodes get an expand glyph, which decides whether the widget
            // treats the row as expandable.
            String expandGlyph = node.type() != NodeType.ITEM && node.type() != NodeType.STRESS
                ? ""
                : expanded ? " - " : " + ";
            String stateText = node.type() == NodeType.STRESS
                ? switch (node.stressRole()) {
                    case CONSUMER -> "uses";
                    case PRODUCER -> "provides";
                    case MIXED -> "mixed";
                    case NEUTRAL -> "neutral";
                }
                : node.active() ? "active" : node.loaded() ? "idle" : "unloaded";
            return new TreeRow(
                TreeRowKind.NODE,
                node.channel(),
                node,
                null,
                Selection.node(node.pos().asLong() + "|" + node.type().name()),
                null,
                ROW_H,
                history,
                historyType,
                depth,
                scopeLabel,
                scopeColor,
                expandGlyph,
                node.name(),
                currentText,
                rateText,
                rateColor,
                null,
                stateText,
                node.active() ? 0xC7D1DB : NEUTRAL_COLOR
            );
        }

        /**
         * A content's type is stress under stress nodes and item otherwise. The "speed" metric is
         * shown in rpm and other stress metrics in SU; stress contents have no rate text.
         */
        private static TreeRow content(ControllerBlockEntity.NodeView node, ControllerBlockEntity.ContentView content, int depth) {
            NodeType contentType = node.type() == NodeType.STRESS ? NodeType.STRESS : NodeType.ITEM;
            String currentText = node.type() == NodeType.STRESS
                ? UnitFormatter.formatCompact(content.amount()) + (content.id().equals("speed") ? " rpm" : " SU")
                : UnitFormatter.formatCount(content.amount(), contentType);
            String rateText = node.type() == NodeType.STRESS
                ? ""
                : UnitFormatter.formatRate(content.throughputPerMinute(), contentType);
            int metricColor = switch (content.id()) {
                case "used" -> STRESS_USE_COLOR;
                case "capacity" -> STRESS_CAPACITY_COLOR;
                default -> 0xD6C4FF;
            };
            int contentColor = switch (node.group()) {
                case "transport", "io" -> 0xA8DADC;
                case "processing" -> PROCESS_COLOR;
                case "kinetics" -> STRESS_USE_COLOR;
                default -> node.type() == NodeType.ITEM ? ITEM_COLOR : FLUID_COLOR;
            };
            boolean stress = node.type() == NodeType.STRESS;
            return new TreeRow(
                TreeRowKind.CONTENT,
                node.channel(),
                node,
                content,
                Selection.content(node.pos().asLong() + "|" + node.type().name(), content.id()),
                null,
                ROW_H,
                content.throughputHistory(),
                contentType,
                depth,
                stress ? "MET" : "ITM",
                stress ? metricColor : ITEM_COLOR,
                "",
                content.displayName(),
                currentText,
                rateText,
                stress ? metricColor : contentColor,
                null,
                stress ? "metric"
                    : content.ratePerMinute() > 0.0D ? "up" : content.ratePerMinute() < 0.0D ? "down" : "steady",
                stress ? metricColor : contentColor
            );
        }

        /**
         * Detail rows select nothing and have no label; they carry the node's model for the paint
         * callback and their own height.
         */
        private static TreeRow detail(SelectionModel selection, String channel, int depth, int height) {
            return new TreeRow(
                TreeRowKind.DETAIL,
                channel,
                null,
                null,
                Selection.none(),
                selection,
                height,
                selection.rateHistory(),
                selection.contentType() == NodeType.STRESS ? NodeType.ITEM : selection.contentType(),
                depth,
                "",
                0,
                "",
                "",
                "",
                "",
                0,
                null,
                "",
                0
            );
        }
    }

    private enum TreeRowKind {
        CHANNEL,
        NODE,
        CONTENT,
        DETAIL
    }

    private enum SelectionKind {
        NONE,
        CHANNEL,
        NODE,
        CONTENT
    }

    /**
     * Activity-based orders sort by absolute average rate, highest first, and CHANNEL and TYPE use
     * that as a tiebreaker. NAME compares names by natural String order, which is case-sensitive.
     */
    private enum SortMode {
        ACTIVITY("activity", Comparator.comparingDouble((ControllerBlockEntity.NodeView node) -> Math.abs(node.averageRatePerMinute())).reversed()),
        CHANNEL("channel", Comparator.comparing(ControllerBlockEntity.NodeView::channel)
            .thenComparing(Comparator.comparingDouble((ControllerBlockEntity.NodeView node) -> Math.abs(node.averageRatePerMinute())).reversed())),
        COUNT("count", Comparator.comparingLong(ControllerBlockEntity.NodeView::currentCount).reversed()),
        NAME("name", Comparator.comparing(ControllerBlockEntity.NodeView::name)),
        TYPE("type", Comparator.comparing((ControllerBlockEntity.NodeView node) -> node.type().ordinal())
            .thenComparing(Comparator.comparingDouble((ControllerBlockEntity.NodeView node) -> Math.abs(node.averageRatePerMinute())).reversed()));

        private final String label;
        private final Comparator<ControllerBlockEntity.NodeView> comparator;

        SortMode(String label, Comparator<ControllerBlockEntity.NodeView> comparator) {
            this.label = label;
            this.comparator = comparator;
        }

        /**
         * Wraps around, so the last mode cycles back to ACTIVITY.
         */
        private SortMode next() {
            SortMode[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }

    /**
     * Factor converts a per-minute rate into the unit: per second divides by 60 and per hour
     * multiplies by 60, so 5 per minute reads 300/h.
     */
    private enum ChartRateUnit implements UnitFormatter.RateUnit {
        PER_SECOND("/s", 1.0D / 60.0D, "s"),
        PER_MINUTE("/m", 1.0D, "m"),
        PER_HOUR("/h", 60.0D, "h");

        private final String label;
        private final double factor;
        private final String suffix;

        ChartRateUnit(String label, double factor, String suffix) {
            this.label = label;
            this.factor = factor;
            // The stored suffix gets a leading slash, so "s" becomes "/s".
            this.suffix = "/" + suffix;
        }

        private ChartRateUnit next() {
            ChartRateUnit[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        @Override
        public double factor() {
            return factor;
        }

        @Override
        public String suffix() {
            return suffix;
        }

        /**
         * Clamps the index into range, so a bad value from the server never throws.
         */
        private static ChartRateUnit fromIndex(int index) {
            ChartRateUnit[] values = values();
            return values[Math.max(0, Math.min(values.length - 1, index))];
        }
    }

    /**
     * primary holds a channel name or node key and secondary a content id; slots a kind does not
     * use hold the empty string.
     */
    private record Selection(SelectionKind kind, String primary, String secondary) {
        private static Selection none() {
            return new Selection(SelectionKind.NONE, "", "");
        }

        private static Selection channel(String channel) {
            return new Selection(SelectionKind.CHANNEL, channel, "");
        }

        private static Selection node(String nodeKey) {
            return new Selection(SelectionKind.NODE, nodeKey, "");
        }

        private static Selection content(String nodeKey, String contentId) {
            return new Selection(SelectionKind.CONTENT, nodeKey, contentId);
        }
    }

    /**
     * Display strings and history prepared for one selected channel, node or content.
     * editableNodePos is null only for channel models, which blocks the M and Delete shortcuts for
     * them.
     */
    private record SelectionModel(
        String scopeLabel,
        String label,
        String channel,
        String positionText,
        String currentText,
        String deltaText,
        String lastRateText,
        String avgRateText,
        String stateText,
        String trendTitle,
        List<Double> rateHistory,
        int trendColor,
        String pipelineText,
        String contentsTitle,
        List<ControllerBlockEntity.ContentView> contents,
        NodeType contentType,
        String emptyContentText,
        BlockPos editableNodePos,
        String stressText
    ) {
        /**
         * stressText is filled only when the node has a stress impact or capacity above zero. Item
         * nodes with contents use the same trend history as their tree row.
         */
        private static SelectionModel forNode(ControllerBlockEntity.NodeView node) {
            String scope = switch (node.group()) {
                case "transport", "io" -> "Transport";
                case "processing" -> "Process";
                case "kinetics" -> "Kinetic";
                default -> switch (node.type()) {
                    case ITEM -> "Inventory";
                    case FLUID -> "Fluid node";
                    case STRESS -> "Stress node";
                    case ENERGY -> "Energy node";
                };
            };
            String stressText = "";
            if (node.stressImpact() > 0.0D || node.stressCapacity() > 0.0D) {
                stressText = switch (node.stressRole()) {
                    case CONSUMER -> "uses " + UnitFormatter.formatCompact(node.totalStressUsed()) + " SU @ "
                        + UnitFormatter.formatCompact(node.speed()) + " rpm ("
                        + UnitFormatter.formatCompact(node.stressImpact()) + "/rpm)";
                    case PRODUCER -> "provides " + UnitFormatter.formatCompact(node.totalStressCapacity()) + " SU @ "
                        + UnitFormatter.formatCompact(node.speed()) + " rpm ("
                        + UnitFormatter.formatCompact(node.stressCapacity()) + "/rpm)";
                    case MIXED -> "load " + UnitFormatter.formatCompact(node.totalStressUsed()) + "/"
                        + UnitFormatter.formatCompact(node.totalStressCapacity()) + " SU @ "
                        + UnitFormatter.formatCompact(node.speed()) + " rpm";
                    case NEUTRAL -> "speed " + UnitFormatter.formatCompact(node.speed()) + " rpm";
                };
            }
            List<Double> trendHistory = node.type() == NodeType.ITEM && !node.contents().isEmpty()
                ? (!node.itemFilteredThroughputHistory().isEmpty()
                    ? node.itemFilteredThroughputHistory()
                    : MetricsHubPresenter.mergeContentHistories(node.contents()))
                : node.rateHistory();
            return new SelectionModel(
                scope,
                node.name(),
                node.channel(),
                node.pos().getX() + "," + node.pos().getY() + "," + node.pos().getZ(),
                node.type() == NodeType.STRESS
                    ? switch (node.stressRole()) {
                    case CONSUMER -> UnitFormatter.formatCompact(node.totalStressUsed()) + " SU";
                    case PRODUCER -> UnitFormatter.formatCompact(node.totalStressCapacity()) + " SU";
                    case MIXED -> UnitFormatter.formatCompact(node.totalStressUsed()) + "/"
                        + UnitFormatter.formatCompact(node.totalStressCapacity()) + " SU";
                    case NEUTRAL -> "0 SU";
                }
                    : UnitFormatter.formatCount(node.currentCount(), node.type()),
                node.type() == NodeType.STRESS
                    ? UnitFormatter.formatCompact(Math.abs(node.speed())) + " rpm"
                    : UnitFormatter.formatCompact(node.effectiveFlowPerMinute()),
                node.type() == NodeType.STRESS
                    ? UnitFormatter.formatCompact(Math.abs(node.speed())) + " rpm"
                    : UnitFormatter.formatCompact(node.effectiveFlowPerMinute()),
                node.type() == NodeType.STRESS
                    ? switch (node.stressRole()) {
                    case CONSUMER -> "Consumer";
                    case PRODUCER -> "Producer";
                    case MIXED -> "Mixed";
                    case NEUTRAL -> "Neutral";
                }
                    : UnitFormatter.formatCompact(node.effectiveFlowPerMinute()),
                node.active() ? "Active" : node.loaded() ? "Idle" : "Chunk Unloaded",
                "Node Throughput",
                trendHistory,
                node.type() == NodeType.ITEM ? ITEM_COLOR : node.type() == NodeType.FLUID ? FLUID_COLOR : 0xC68BFF,
                trimStatic(node.channel(), 12) + "  ->  " + trimStatic(node.name(), 18),
                node.type() == NodeType.ITEM ? "Inventory Items" : node.type() == NodeType.FLUID ? "Fluid detail" : "Stress detail",
                node.contents(),
                node.type(),
                node.type() == NodeType.ITEM ? "Inventory is empty" : node.type() == NodeType.FLUID ? "No fluid breakdown yet" : "No stress breakdown yet",
                node.pos(),
                stressText
            );
        }

        /**
         * Uses scope "Process" and position "-", the pair isChannelProcessScope recognises, and no
         * editable position.
         */
        private static SelectionModel forChannel(ControllerBlockEntity.ChannelView channel) {
            return new SelectionModel(
                "Process",
                channel.name(),
                channel.name(),
                "-",
                channel.nodeCount() + " nodes",
                UnitFormatter.formatCompact(Math.abs(channel.itemRatePerMinute()) + Math.abs(channel.fluidRatePerMinute())),
                UnitFormatter.formatCompact(channel.itemRatePerMinute()),
                UnitFormatter.formatCompact(channel.fluidRatePerMinute()),
                channel.activeNodeCount() + " active",
                "Process Throughput",
                channel.itemRateHistory(),
                ITEM_COLOR,
                trimStatic(channel.name(), 12) + "  ->  process scope",
                "Process Items",
                channel.contents(),
                NodeType.ITEM,
                "No items aggregated",
                null,
                ""
            );
        }

        /**
         * The trend is the content's own throughput history, and its contents list holds just this
         * one content.
         */
        private static SelectionModel forContent(ControllerBlockEntity.NodeView node, ControllerBlockEntity.ContentView content) {
            NodeType contentType = node.type() == NodeType.STRESS ? NodeType.STRESS : NodeType.ITEM;
            return new SelectionModel(
                node.type() == NodeType.STRESS ? "Metric" : "Item",
                content.displayName(),
                node.channel(),
                node.pos().getX() + "," + node.pos().getY() + "," + node.pos().getZ(),
                UnitFormatter.formatCount(content.amount(), contentType),
                node.type() == NodeType.STRESS ? UnitFormatter.formatCompact(content.amount()) + (content.id().equals("speed") ? " rpm" : " SU") : UnitFormatter.formatCompact(content.throughputPerMinute()),
                node.type() == NodeType.STRESS ? UnitFormatter.formatCompact(content.amount()) : UnitFormatter.formatSignedRate(content.ratePerMinute(), contentType),
                node.type() == NodeType.STRESS ? UnitFormatter.formatCompact(content.amount()) : UnitFormatter.formatSignedRate(content.ratePerMinute(), contentType),
                node.active() ? "Active in inventory" : "Present in inventory",
                "Parent Inventory Flow",
                content.throughputHistory(),
                node.type() == NodeType.STRESS ? 0xC68BFF : ITEM_COLOR,
                trimStatic(node.channel(), 12) + "  ->  " + trimStatic(node.name(), 18),
                node.type() == NodeType.STRESS ? "Metric Context" : "Item Context",
                List.of(content),
                contentType,
                node.type() == NodeType.STRESS ? "No metric detail" : "No item detail",
                node.pos(),
                ""
            );
        }
    }

    private record DashboardState(int scrollOffset, SortMode sortMode, ChartTimeframe chartTimeframe, ChartRateUnit chartRateUnit, ChartSmoothing chartSmoothing, Selection selection, Set<String> expandedChannels, Set<String> expandedNodes, Set<String> knownNodeKeys) {
    }

    /**
     * Screen coordinates from the frame that drew the panel, with the node key and content id the
     * click toggles.
     */
    private record ContentToggleHit(int x, int y, int w, int h, String nodeKey, String contentId) {
    }

    private record PendingBulkRemove(String channel, ControllerBlockEntity.ChannelBulkScope scope) {
    }

    /**
     * contentIndex is the content's position in the node's full contents list, not in the filtered
     * plot list.
     */
    private record PlotSeries(String name, List<Double> points, int contentIndex) {
    }

    /**
     * Seconds set the moving-average window; RAW's 0 is never used because smoothSeries returns
     * the values unchanged for RAW.
     */
    private enum ChartSmoothing {
        RAW("raw", 0),
        AVG_1M("avg 1m", 60),
        AVG_5M("avg 5m", 300),
        AVG_10M("avg 10m", 600),
        AVG_20M("avg 20m", 1200),
        AVG_1H("avg 1h", 3600);

        private final String label;
        private final int seconds;
        ChartSmoothing(String label, int seconds) {
            this.label = label;
            this.seconds = seconds;
        }

        private ChartSmoothing next() {
            ChartSmoothing[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        private static ChartSmoothing fromIndex(int index) {
            ChartSmoothing[] values = values();
            return values[Math.max(0, Math.min(values.length - 1, index))];
        }
    }

    private static final int CHART_STATS_H = 20;
    /**
     * tick runs clampSelection on every 20th call.
     */
    private static final int UI_REFRESH_TICKS = 20;
    private static final int ITEM_COLOR = 0xD6A6FF;
    private static final int FLUID_COLOR = 0x8FDDF2;
    private static final int STRESS_USE_COLOR = 0x8EC5FF;
    private static final int STRESS_CAPACITY_COLOR = 0xA6D8B5;
    private static final int PROCESS_COLOR = 0xF2BE8C;
    private static final int WARNING_COLOR = 0xF08A8A;
    private static final int NEUTRAL_COLOR = 0x9AA8B6;

    /**
     * The second value is how many of the newest history entries tail keeps for the chart.
     */
    private enum ChartTimeframe {
        FIFTEEN_SECONDS("15s", 15),
        ONE_MINUTE("1m", 60),
        FIVE_MINUTES("5m", 300),
        FIFTEEN_MINUTES("15m", 900),
        ONE_HOUR("1h", 3600);

        private final String label;
        private final int samples;

        ChartTimeframe(String label, int samples) {
            this.label = label;
            this.samples = samples;
        }

        private ChartTimeframe next() {
            ChartTimeframe[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        private static ChartTimeframe fromIndex(int index) {
            ChartTimeframe[] values = values();
            return values[Math.max(0, Math.min(values.length - 1, index))];
        }
    }

    /**
     * Row height shared with the tree layout; the delete button and prune chip hit tests span this
     * height.
     */
    public static final int ROW_H = 19;

    private static final int TREE_INDENT = 20;
    private static final int SCOPE_TO_EXPAND_GAP = 3;
    private static final int EXPAND_TO_NAME_GAP = 4;
    /**
     * Eight visible rows of 11 px give an 88 px list; the maximum offset is (content count - 8) *
     * 11, never below 0.
     */
    private static final int ITEM_LIST_VISIBLE_ROWS = 8;
    private static final int ITEM_LIST_ROW_H = 11;
}
