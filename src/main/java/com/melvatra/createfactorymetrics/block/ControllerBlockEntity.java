/*
 * Keeps a controller block's list of monitored blocks, samples them on the server and turns the
 * results into read-only snapshots for display. Each tracked position can yield several
 * MonitoredNode entries, one per NodeType that an adapter in ADAPTERS accepts there, while side
 * maps keyed by position hold that block's channel, custom label and item-chart exclusions.
 * serverTick calls sampleNodes every sampleIntervalTicks; that pass feeds each loaded node through
 * its adapter and appends one slot to the two total-rate ring buffers, whose historyIndex and
 * historyCount are shared by pushTotalRateHistory, historyValues and accumulateHistoryAbsolute and
 * must move together. Mutating methods typically end with setChanged and syncToClient, and the
 * client receives the whole saved tag through getUpdateTag and rebuilds its state in
 * loadAdditional. buildSnapshot reads current block states and Create kinetic values through
 * reflection, and aggregates them per node, per channel and overall.
 */
package com.melvatra.createfactorymetrics.block;

import com.melvatra.createfactorymetrics.data.MonitoredNode;
import com.melvatra.createfactorymetrics.data.NodeType;
import com.melvatra.createfactorymetrics.data.adapter.EnergyNodeAdapter;
import com.melvatra.createfactorymetrics.data.adapter.FluidNodeAdapter;
import com.melvatra.createfactorymetrics.data.adapter.InventoryNodeAdapter;
import com.melvatra.createfactorymetrics.data.adapter.NodeAdapter;
import com.melvatra.createfactorymetrics.data.adapter.StressNodeAdapter;
import com.melvatra.createfactorymetrics.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the tracking state on the server. The same class exists on the client, where
 * handleUpdateTag replaces the tracked state from each synced tag and no sampling happens because
 * serverTick returns early there.
 */
public final class ControllerBlockEntity extends BlockEntity {
    private static final String DEFAULT_CHANNEL = "main";
    private static final String DEFAULT_CONTROLLER_NAME = "Factory Metrics";
    /**
     * Sampling period in game ticks. sampleNodes divides tick gaps by 20.0 to get seconds, so the
     * default of 20 means one sample per second of game time at the normal tick rate.
     */
    private static final int DEFAULT_SAMPLE_INTERVAL_TICKS = 20;
    /**
     * Per-node rate window handed to MonitoredNode. loadAdditional clamps saved values into
     * MIN..MAX, so the default is also the smallest allowed size.
     */
    private static final int DEFAULT_RATE_BUFFER_SIZE = 10;
    private static final int MIN_RATE_BUFFER_SIZE = 10;
    private static final int MAX_RATE_BUFFER_SIZE = 120;
    /**
     * Upper bound on entries in nodes, counted per node and not per distinct block;
     * addSupportedNodes stops adding once the map reaches it.
     */
    private static final int DEFAULT_MAX_NODES = 300;
    /**
     * addSupportedNodes tries these in this order, so when the node cap is reached partway through
     * a block, the earlier types win. findAdapter also returns the first entry whose type matches.
     */
    private static final List<NodeAdapter> ADAPTERS = List.of(
            new InventoryNodeAdapter(),
            new FluidNodeAdapter(),
            new StressNodeAdapter(),
            new EnergyNodeAdapter()
    );

    /**
     * One entry per position and type, so a single block such as a mixer can appear as both an
     * ITEM and a STRESS node. Insertion order is kept and becomes the order of sampling, saving
     * and snapshot aggregation.
     */
    private final Map<NodeKey, MonitoredNode> nodes = new LinkedHashMap<>();
    /**
     * Channel per tracked block. A position missing here reads as DEFAULT_CHANNEL everywhere it is
     * looked up.
     */
    private final Map<BlockPos, String> channelsByBlock = new LinkedHashMap<>();
    /**
     * Labels set by applyNodeCustomLabel, at most 48 characters and never blank; in snapshots they
     * take the place of the block name.
     */
    private final Map<BlockPos, String> customNodeLabels = new LinkedHashMap<>();
    /** Item-chart content exclusions per node. */
    private final Map<BlockPos, Set<String>> itemChartDisabledContentIds = new LinkedHashMap<>();
    /**
     * Channel names that exist without any block, created by addDeclaredEmptyChannel. A name
     * leaves this set as soon as a block is assigned to it, and buildSnapshot shows the remaining
     * ones as empty channels.
     */
    private final Set<String> declaredEmptyChannels = new LinkedHashSet<>();
    /**
     * Ring-buffer length shared by the total and per-channel rate charts; at the default 20-tick
     * interval, 3600 samples span one hour.
     */
    private static final int HISTORY_BUFFER_SIZE = 3600;
    /**
     * Total item rate per sample, with ENERGY nodes included. pushTotalRateHistory writes it at
     * historyIndex and historyValues reads it back oldest-first.
     */
    private final double[] totalItemRateHistory = new double[HISTORY_BUFFER_SIZE];
    private final double[] totalFluidRateHistory = new double[HISTORY_BUFFER_SIZE];
    /**
     * Game time of the previous sample, or -1 before the first one, which makes sampleNodes report
     * zero elapsed minutes.
     */
    private long lastSampleGameTime = -1L;
    private int sampleIntervalTicks = DEFAULT_SAMPLE_INTERVAL_TICKS;
    private int rateBufferSize = DEFAULT_RATE_BUFFER_SIZE;
    private int maxNodes = DEFAULT_MAX_NODES;
    private String controllerName = DEFAULT_CONTROLLER_NAME;
    private boolean highlightTrackedBlocks = true;
    private boolean showItems = true;
    private boolean showFluids = true;
    private boolean activeOnly = false;
    /**
     * Display preferences that are only stored and synced here. applyChartPreferences and
     * loadAdditional keep them within 0..4, 0..2 and 0..5.
     */
    private int chartTimeframe = 1;
    private int chartRateUnit = 2;
    private int chartSmoothing = 0;
    /**
     * Number of valid slots in the history rings, capped at HISTORY_BUFFER_SIZE. historyIndex is
     * the next slot to write, so the newest value sits at historyIndex - 1, modulo the length.
     */
    private int historyCount = 0;
    private int historyIndex = 0;

    public ControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CONTROLLER.get(), pos, blockState);
    }

    /**
     * Level tick hook. Sampling runs only on ticks where game time is a multiple of the interval,
     * and Math.max keeps a zero interval out of the modulo. The && short-circuits, so sampleNodes
     * is not called on other ticks, and clients are updated only when at least one node was
     * sampled.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ControllerBlockEntity blockEntity) {
        if (level.isClientSide || blockEntity.nodes.isEmpty()) {
            return;
        }

        if (level.getGameTime() % Math.max(1, blockEntity.sampleIntervalTicks) == 0 && blockEntity.sampleNodes()) {
            blockEntity.syncToClient();
        }
    }

    /**
     * Click behaviour: if any node already sits at pos, every node there is removed; otherwise the
     * block is added on channelForNewTrack. The controller's own position is never tracked.
     */
    public boolean toggleTrackedBlock(BlockPos pos, String channelForNewTrack) {
        if (level == null || pos.equals(worldPosition)) {
            return false;
        }

        // Collects every node key at pos; the NodeKey equality allows at most one per node type.
        List<NodeKey> existing = nodes.keySet().stream()
                .filter(key -> key.pos().equals(pos))
                .toList();

        if (!existing.isEmpty()) {
            return removeTrackedBlock(pos);
        }

        // setChanged and syncToClient run even when nothing was added, because addTrackedBlock
        // does not sync itself.
        boolean changed = addTrackedBlock(pos, channelForNewTrack);
        setChanged();
        syncToClient();
        return changed;
    }

    /**
     * Drops every node and every per-block setting. Declared empty channels, chart preferences and
     * the total history rings are kept.
     */
    public boolean clearTrackedBlocks() {
        if (nodes.isEmpty()) {
            return false;
        }

        nodes.clear();
        channelsByBlock.clear();
        customNodeLabels.clear();
        itemChartDisabledContentIds.clear();
        setChanged();
        syncToClient();
        return true;
    }

    /**
     * Re-detects the node types of every tracked block. Loaded positions get new MonitoredNode
     * objects built from a fresh sample, so their histories start over. Types an adapter no longer
     * accepts disappear, and newly accepted ones appear.
     */
    public boolean refreshNodes() {
        if (level == null || nodes.isEmpty()) {
            return false;
        }

        Map<NodeKey, MonitoredNode> refreshed = new LinkedHashMap<>();
        List<BlockPos> trackedPositions = nodes.keySet().stream()
                .map(NodeKey::pos)
                .distinct()
                .toList();

        for (BlockPos pos : trackedPositions) {
            if (pos.equals(worldPosition)) {
                continue;
            }
            // Unloaded chunks cannot be sampled, so their existing nodes are copied over
            // unchanged, histories included.
            if (!level.isLoaded(pos)) {
                nodes.keySet().stream()
                        .filter(key -> key.pos().equals(pos))
                        .forEach(key -> refreshed.put(key, nodes.get(key)));
                continue;
            }
            // A true result means the node cap was reached. The map built up to this point
            // replaces nodes at once, and the method reports a change.
            if (addSupportedNodes(refreshed, pos)) {
                nodes.clear();
                nodes.putAll(refreshed);
                setChanged();
                syncToClient();
                return true;
            }
        }

        // Only the key sets are compared. A refresh that recreated the same position and type
        // pairs is therefore not reported and does not sync, even though the node objects were
        // replaced.
        boolean changed = !nodes.keySet().equals(refreshed.keySet());
        nodes.clear();
        nodes.putAll(refreshed);
        if (changed) {
            setChanged();
            syncToClient();
        }
        return changed;
    }

    /**
     * Builds the value the screen shows. Each node becomes a NodeView from the block's current
     * state and kinetic values and is folded into its channel summary and the overall totals.
     * Views and channels are then sorted by name.
     */
    public ControllerSnapshot buildSnapshot() {
        List<NodeView> views = new ArrayList<>();
        // Without a level, block states cannot be read. Only the settings and the stored total
        // histories are returned, with zero totals and empty lists.
        if (level == null) {
            return new ControllerSnapshot(
                    controllerName,
                    highlightTrackedBlocks,
                    showItems,
                    showFluids,
                    activeOnly,
                    sampleIntervalTicks,
                    smoothingWindowSeconds(),
                    chartTimeframe,
                    chartRateUnit,
                    chartSmoothing,
                    views,
                    List.of(),
                    historyValues(totalItemRateHistory),
                    historyValues(totalFluidRateHistory),
                    0L,
                    0L,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    List.of(),
                    0L,
                    0L,
                    0L
            );
        }

        long totalItems = 0L;
        long totalFluids = 0L;
        double itemRate = 0.0;
        double fluidRate = 0.0;
        double totalStressUsed = 0.0;
        double totalStressCapacity = 0.0;
        long active = 0L;
        long loaded = 0L;
        // Counts distinct positions, so a block tracked as two node types counts once here while
        // views gets two entries for it.
        long trackedBlocks = nodes.keySet().stream().map(NodeKey::pos).distinct().count();
        double processingInputRate = 0.0;
        double processingOutputRate = 0.0;
        Map<String, MutableChannelSummary> channelSummaries = new LinkedHashMap<>();

        for (MonitoredNode node : nodes.values()) {
            BlockState state = level.getBlockState(node.pos());
            String rawBlockName = state.getBlock().getName().getString();
            String name = displayNameForNode(node.pos(), rawBlockName);
            // Block registry id, used for the view and for classifyGroup; "unknown" when the
            // registry returns no key.
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            String channel = channelsByBlock.getOrDefault(node.pos(), DEFAULT_CHANNEL);
            String group = classifyGroup(key == null ? "unknown" : key.toString());
            // These stress values are zero unless the block entity is a Create kinetic block.
            // Speed and overstress come from the same reflective lookup.
            double stressImpact = stressImpactFor(node.pos(), state);
            double stressCapacity = stressCapacityFor(node.pos(), state);
            float speed = speedFor(node.pos());
            boolean overStressed = isOverStressed(node.pos());

            // Copies the node's contents into view records field by field, keeping the node's
            // order.
            List<ContentView> contentViews = node.contents().stream()
                    .map(contentEntry -> new ContentView(
                            contentEntry.id(),
                            contentEntry.displayName(),
                            contentEntry.amount(),
                            contentEntry.delta(),
                            contentEntry.ratePerMinute(),
                            contentEntry.throughputPerMinute(),
                            contentEntry.throughputHistory(),
                            contentEntry.amountHistory()
                    ))
                    .toList();
            // Exclusions set through toggleItemChartContentDisabled, or an empty set when none are
            // stored.
            Set<String> chartDisabled = itemChartDisabledContentIds.getOrDefault(node.pos(), Set.of());
            List<String> chartDisabledList = toSortedIdList(chartDisabled);
            List<Double> itemFilteredThroughputHistory = List.of();
            double effectiveFlowPerMinute = 0.0;
            // Picks the figure used as the node's flow. For ITEM with contents, it sums the
            // throughput of the contents that are not excluded: A at 30 and B at 12, with B
            // excluded, gives 30, and excluding every content gives 0. FLUID, ENERGY and
            // content-less ITEM nodes use the absolute average rate, and STRESS uses the absolute
            // rotation speed.
            switch (node.type()) {
                case ITEM -> {
                    if (contentViews.isEmpty()) {
                        effectiveFlowPerMinute = Math.abs(node.averageRatePerMinute());
                    } else {
                        List<ContentView> activeContents = contentViews.stream()
                                .filter(cv -> !chartDisabled.contains(cv.id()))
                                .toList();
                        effectiveFlowPerMinute = activeContents.stream().mapToDouble(ContentView::throughputPerMinute).sum();
                        itemFilteredThroughputHistory = mergeThroughputHistories(activeContents);
                    }
                }
                case FLUID   -> effectiveFlowPerMinute = Math.abs(node.averageRatePerMinute());
                case STRESS  -> effectiveFlowPerMinute = Math.abs(speed);
                case ENERGY  -> effectiveFlowPerMinute = Math.abs(node.averageRatePerMinute());
            }

            NodeView view = new NodeView(
                    node.pos(),
                    node.type(),
                    name,
                    key == null ? "unknown" : key.toString(),
                    group,
                    channel,
                    node.lastCount(),
                    node.currentCount(),
                    node.lastDelta(),
                    node.lastRatePerMinute(),
                    node.averageRatePerMinute(),
                    effectiveFlowPerMinute,
                    node.rateHistory(),
                    contentViews,
                    itemFilteredThroughputHistory,
                    chartDisabledList,
                    stressImpact,
                    stressCapacity,
                    speed,
                    overStressed,
                    node.active(),
                    node.loaded()
            );
            views.add(view);

            // Channel summaries are created on first use, in node iteration order. Declared empty
            // channels are added only after the loop.
            MutableChannelSummary channelSummary = channelSummaries.computeIfAbsent(channel, ignored -> new MutableChannelSummary());
            channelSummary.nodeCount++;
            // Stress totals use impact and capacity scaled by |speed| in NodeView; for example,
            // impact 4 at speed -32 adds 128.
            totalStressUsed += view.totalStressUsed();
            totalStressCapacity += view.totalStressCapacity();
            channelSummary.stressUsed += view.totalStressUsed();
            channelSummary.stressCapacity += view.totalStressCapacity();
            // Top generator and top user per channel, taken only from STRESS nodes. The
            // comparisons are strict and start from 0, so a tie keeps the earlier node, and a
            // channel with no positive value keeps an empty name.
            if (node.type() == NodeType.STRESS) {
                double gen = view.totalStressCapacity();
                double use = view.totalStressUsed();
                if (gen > channelSummary.topGenSu) {
                    channelSummary.topGenSu = gen;
                    channelSummary.topGenName = name;
                }
                if (use > channelSummary.topUseSu) {
                    channelSummary.topUseSu = use;
                    channelSummary.topUseName = name;
                }
            }

            // ITEM nodes feed the item totals, the processing split, the channel's item history
            // and its per-content totals.
            if (node.type() == NodeType.ITEM) {
                totalItems += node.currentCount();
                itemRate += effectiveFlowPerMinute;
                channelSummary.itemRatePerMinute += effectiveFlowPerMinute;
                if ("processing".equals(group)) {
                    // The signed rate tells whether the block's contents grow (input) or shrink (output).
                    if (node.averageRatePerMinute() >= 0.0) {
                        processingInputRate += effectiveFlowPerMinute;
                    } else {
                        // Math.abs keeps the output total non-negative whatever the sign of the
                        // flow figure.
                        processingOutputRate += Math.abs(effectiveFlowPerMinute);
                    }
                }
                // For the channel's item history, a node without per-content data adds its own
                // rate history. Otherwise the throughput histories of the non-excluded contents
                // are summed, and the node history is used only when none of them has entries, so
                // the contents and the node history are never both added.
                if (contentViews.isEmpty()) {
                    accumulateHistoryAbsolute(channelSummary.itemRateHistory, node.rateHistory());
                } else {
                    boolean anyContentHistory = false;
                    for (ContentView content : contentViews) {
                        if (chartDisabled.contains(content.id())) {
                            continue;
                        }
                        if (!content.throughputHistory().isEmpty()) {
                            anyContentHistory = true;
                        }
                        accumulateHistoryAbsolute(channelSummary.itemRateHistory, content.throughputHistory());
                    }
                    if (!anyContentHistory && !node.rateHistory().isEmpty()) {
                        accumulateHistoryAbsolute(channelSummary.itemRateHistory, node.rateHistory());
                    }
                }
                // Per-channel content totals merge entries with the same id across nodes through
                // mergeContent. Excluded ids are left out, and later only the top 24 are kept.
                for (MonitoredNode.ContentEntry content : node.contents()) {
                    if (chartDisabled.contains(content.id())) {
                        continue;
                    }
                    channelSummary.itemTotals.merge(
                            content.id(),
                            new ContentView(
                                    content.id(),
                                    content.displayName(),
                                    content.amount(),
                                    content.delta(),
                                    content.ratePerMinute(),
                                    content.throughputPerMinute(),
                                    content.throughputHistory(),
                                    content.amountHistory()
                            ),
                            ControllerBlockEntity::mergeContent
                    );
                }
            } else if (node.type() == NodeType.FLUID) {
                // The FLUID count adds to the fluid amount, and the absolute average rate feeds
                // both the channel figure and the overall rate.
                totalFluids += node.currentCount();
                fluidRate += Math.abs(node.averageRatePerMinute());
                channelSummary.fluidRatePerMinute += Math.abs(node.averageRatePerMinute());
                accumulateHistoryAbsolute(channelSummary.fluidRateHistory, node.rateHistory());
            } else if (node.type() == NodeType.ENERGY) {
                // ENERGY nodes share the item accumulators: their count, rate and history are
                // added to the item figures.
                totalItems += node.currentCount();
                itemRate += Math.abs(node.averageRatePerMinute());
                channelSummary.itemRatePerMinute += Math.abs(node.averageRatePerMinute());
                accumulateHistoryAbsolute(channelSummary.itemRateHistory, node.rateHistory());
            }
            // Active and loaded counts are per node, so a block with two node types can count
            // twice.
            if (node.active()) {
                active++;
                channelSummary.activeNodeCount++;
            }
            if (node.loaded()) {
                loaded++;
            }
        }

        // Ties on the case-insensitive name are broken by squared distance to the controller,
        // nearest first. Sorting happens after aggregation, so it affects only the order of views
        // and of the pairs buildStressLinks checks.
        views.sort(Comparator.comparing(NodeView::name, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(nodeView -> nodeView.pos().distSqr(worldPosition)));

        // putIfAbsent keeps the real summary when a declared name also has nodes.
        for (String declared : declaredEmptyChannels) {
            channelSummaries.putIfAbsent(declared, new MutableChannelSummary());
        }

        List<ChannelView> channels = new ArrayList<>();
        // The per-channel content list keeps at most 24 entries, ordered by highest throughput
        // first, then largest amount, then display name.
        channelSummaries.forEach((channelName, summary) -> channels.add(new ChannelView(
                channelName,
                summary.nodeCount,
                summary.activeNodeCount,
                summary.itemRatePerMinute,
                summary.fluidRatePerMinute,
                summary.stressUsed,
                summary.stressCapacity,
                summary.topGenName,
                summary.topUseName,
                historyValues(summary.itemRateHistory),
                historyValues(summary.fluidRateHistory),
                summary.itemTotals.values().stream()
                        .sorted(Comparator.comparingDouble(ContentView::throughputPerMinute).reversed()
                                .thenComparing(Comparator.comparingLong(ContentView::amount).reversed())
                                .thenComparing(ContentView::displayName))
                        .limit(24)
                        .toList()
        )));
        // Channels are listed by name, whatever the order in which nodes created their summaries.
        channels.sort(Comparator.comparing(ChannelView::name, String.CASE_INSENSITIVE_ORDER));
        // Positive when processing blocks lose contents faster than others gain them; for example,
        // an output of 50 and an input of 30 give 20.
        double processingNetRate = processingOutputRate - processingInputRate;
        List<StressLinkView> stressLinks = buildStressLinks(views);
        return new ControllerSnapshot(
                controllerName,
                highlightTrackedBlocks,
                showItems,
                showFluids,
                activeOnly,
                sampleIntervalTicks,
                smoothingWindowSeconds(),
                chartTimeframe,
                chartRateUnit,
                chartSmoothing,
                views,
                channels,
                historyValues(totalItemRateHistory),
                historyValues(totalFluidRateHistory),
                totalItems,
                totalFluids,
                itemRate,
                fluidRate,
                totalStressUsed,
                totalStressCapacity,
                processingInputRate,
                processingOutputRate,
                processingNetRate,
                stressLinks,
                active,
                loaded,
                trackedBlocks
        );
    }

    /**
     * Guesses connections between loaded STRESS nodes: every pair within Manhattan distance 2 gets
     * a link, checked in sorted view order. Fewer than two such nodes means there are no pairs,
     * hence the early return.
     */
    private List<StressLinkView> buildStressLinks(List<NodeView> views) {
        List<NodeView> stressNodes = views.stream()
                .filter(v -> v.type() == NodeType.STRESS && v.loaded())
                .toList();
        if (stressNodes.size() < 2) return List.of();
        List<StressLinkView> links = new ArrayList<>();
        // Connect nearby stress nodes (Manhattan distance of at most 2)
        for (int i = 0; i < stressNodes.size(); i++) {
            NodeView a = stressNodes.get(i);
            for (int j = i + 1; j < stressNodes.size(); j++) {
                NodeView b = stressNodes.get(j);
                int manhattan = Math.abs(a.pos().getX() - b.pos().getX())
                        + Math.abs(a.pos().getY() - b.pos().getY())
                        + Math.abs(a.pos().getZ() - b.pos().getZ());
                // Example: (0,64,0) and (1,64,1) are at distance 2 and get linked; (0,64,0) and
                // (2,64,1) are at distance 3 and do not.
                if (manhattan <= 2) {
                    BlockPos from = a.pos();
                    BlockPos to = b.pos();
                    // A consumer listed first with a producer second is flipped, so links run from
                    // producer to consumer. The producer-then-consumer order already has that
                    // direction.
                    if (a.stressRole() == StressRole.CONSUMER && b.stressRole() == StressRole.PRODUCER) {
                        from = b.pos();
                        to = a.pos();
                    } else if (a.stressRole() == b.stressRole()) {
                        // Same role: point the link from the higher-capacity node to the lower one.
                        // Other role pairs keep natural order.
                        if (a.totalStressCapacity() < b.totalStressCapacity()) {
                            from = b.pos();
                            to = a.pos();
                        }
                    }
                    // Flow is the smaller of the two blocks' larger stress figures; for example, a
                    // producer with capacity 256 next to a consumer using 64 gives 64.
                    double aMagnitude = Math.max(a.totalStressCapacity(), a.totalStressUsed());
                    double bMagnitude = Math.max(b.totalStressCapacity(), b.totalStressUsed());
                    double flowEstimate = Math.min(aMagnitude, bMagnitude);
                    links.add(new StressLinkView(from, to, flowEstimate));
                }
            }
        }
        return links;
    }

    public int getSampleIntervalTicks() {
        return sampleIntervalTicks;
    }

    /**
     * Positions in the order their first node was inserted, each listed once.
     */
    public List<BlockPos> getTrackedBlockPositions() {
        return nodes.keySet().stream()
                .map(NodeKey::pos)
                .distinct()
                .toList();
    }

    /**
     * Reports only tracked positions, each once, with DEFAULT_CHANNEL for blocks that have no
     * stored channel.
     */
    public Map<BlockPos, String> getTrackedBlockChannels() {
        Map<BlockPos, String> channels = new LinkedHashMap<>();
        for (NodeKey key : nodes.keySet()) {
            channels.putIfAbsent(key.pos(), channelsByBlock.getOrDefault(key.pos(), DEFAULT_CHANNEL));
        }
        return channels;
    }

    public String getControllerName() {
        return controllerName;
    }

    public boolean isHighlightTrackedBlocks() {
        return highlightTrackedBlocks;
    }

    public boolean isShowItems() {
        return showItems;
    }

    public boolean isShowFluids() {
        return showFluids;
    }

    public boolean isActiveOnly() {
        return activeOnly;
    }

    /**
     * Out-of-range values are clamped rather than rejected; for example, a timeframe of 9 becomes
     * 4. An unchanged result returns early, so no update packet is sent.
     */
    public void applyChartPreferences(int timeframe, int rateUnit, int smoothing) {
        int clampedTimeframe = clamp(timeframe, 0, 4);
        int clampedRateUnit = clamp(rateUnit, 0, 2);
        int clampedSmoothing = clamp(smoothing, 0, 5);
        if (chartTimeframe == clampedTimeframe && chartRateUnit == clampedRateUnit && chartSmoothing == clampedSmoothing) {
            return;
        }

        chartTimeframe = clampedTimeframe;
        chartRateUnit = clampedRateUnit;
        chartSmoothing = clampedSmoothing;
        setChanged();
        syncToClient();
    }

    /**
     * Clears only the displayed history: the total rings are zeroed and each node drops its view
     * history. Tracking, channels and lastSampleGameTime stay as they are.
     */
    public void resetView() {
        historyCount = 0;
        historyIndex = 0;
        for (int i = 0; i < totalItemRateHistory.length; i++) {
            totalItemRateHistory[i] = 0.0;
        }
        for (int i = 0; i < totalFluidRateHistory.length; i++) {
            totalFluidRateHistory[i] = 0.0;
        }
        for (MonitoredNode node : nodes.values()) {
            node.resetViewHistory();
        }
        setChanged();
        syncToClient();
    }

    /**
     * Moves one tracked block to a channel. Untracked positions are ignored, so no channel entry
     * is created for them. The target channel stops being a declared empty one because it now has
     * a block.
     */
    public void applyChannelName(BlockPos targetPos, String channelName) {
        String normalized = normalizeChannelName(channelName);
        if (level == null) {
            return;
        }
        boolean exists = nodes.keySet().stream().anyMatch(key -> key.pos().equals(targetPos));
        if (!exists) {
            return;
        }
        // immutable() means a mutable position passed in by the caller cannot change the stored
        // key later.
        channelsByBlock.put(targetPos.immutable(), normalized);
        declaredEmptyChannels.remove(normalized);
        setChanged();
        syncToClient();
    }

    /**
     * Renames by rewriting every block whose channel equals the normalized source name. Only block
     * assignments are renamed: a name that exists only in declaredEmptyChannels leaves changed
     * false, so nothing is updated or synced.
     */
    public void renameChannelGlobally(String fromChannel, String toChannel) {
        if (level == null) {
            return;
        }
        String from = normalizeChannelName(fromChannel);
        String to = normalizeChannelName(toChannel);
        if (from.equals(to)) {
            return;
        }

        boolean changed = false;
        for (Map.Entry<BlockPos, String> entry : channelsByBlock.entrySet()) {
            if (entry.getValue().equals(from)) {
                entry.setValue(to);
                changed = true;
            }
        }
        if (changed) {
            declaredEmptyChannels.remove(from);
            setChanged();
            syncToClient();
        }
    }

    /**
     * Sets or clears a custom display label for a tracked node. Does not change nodes when missing.
     */
    public void applyNodeCustomLabel(BlockPos targetPos, String label) {
        // A null or blank label removes the stored label; any other label is trimmed and cut to 48
        // characters.
        if (level == null) {
            return;
        }
        boolean exists = nodes.keySet().stream().anyMatch(key -> key.pos().equals(targetPos));
        if (!exists) {
            return;
        }
        BlockPos immutable = targetPos.immutable();
        String trimmed = label == null ? "" : label.trim();
        if (trimmed.isEmpty()) {
            customNodeLabels.remove(immutable);
        } else {
            customNodeLabels.put(immutable, trimDisplayName(trimmed));
        }
        setChanged();
        syncToClient();
    }

    /**
     * Removes size suffixes from a block name, e.g. {@code Gearbox (1x2x1)} or {@code Gearbox (2x2)}.
     */
    public static String stripBlockNameSizeSuffix(String blockName) {
        // A name made only of a suffix, such as "(2x2)", becomes empty; displayNameForNode then
        // falls back to the raw name.
        if (blockName == null || blockName.isEmpty()) {
            return "";
        }
        // One trailing size group of two or three dimensions; allows whitespace around it.
        return blockName.replaceAll("\\s*\\(\\d+x\\d+(?:x\\d+)?\\)\\s*$", "").trim();
    }

    /**
     * Cuts the value at 48 UTF-16 characters; shorter values pass through unchanged.
     */
    private static String trimDisplayName(String value) {
        return value.length() > 48 ? value.substring(0, 48) : value;
    }

    /**
     * A custom label always wins. Otherwise the name without its size suffix is used, or the raw
     * name if stripping left nothing.
     */
    private String displayNameForNode(BlockPos pos, String rawBlockName) {
        String stripped = stripBlockNameSizeSuffix(rawBlockName);
        String custom = customNodeLabels.get(pos);
        if (custom != null && !custom.isBlank()) {
            return custom;
        }
        return stripped.isEmpty() ? rawBlockName : stripped;
    }

    /**
     * Flips one content id in or out of the chart exclusions of the ITEM node at that position;
     * other node types at the same block do not qualify. Calling it twice with the same id
     * restores the earlier state.
     */
    public void toggleItemChartContentDisabled(BlockPos itemNodePos, String contentId) {
        if (level == null || contentId == null || contentId.isEmpty()) {
            return;
        }
        BlockPos imm = itemNodePos.immutable();
        boolean hasItemNode = nodes.keySet().stream().anyMatch(k -> k.pos().equals(imm) && k.type() == NodeType.ITEM);
        if (!hasItemNode) {
            return;
        }
        Set<String> set = itemChartDisabledContentIds.computeIfAbsent(imm, ignored -> new HashSet<>());
        if (!set.add(contentId)) {
            set.remove(contentId);
        }
        // Empty sets are removed, so saving writes no empty rows and lookups fall back to
        // Set.of().
        if (set.isEmpty()) {
            itemChartDisabledContentIds.remove(imm);
        }
        setChanged();
        syncToClient();
    }

    /**
     * Only {@value #DEFAULT_CHANNEL} cannot be purged.
     */
    public boolean purgeChannel(String channel) {
        // Runs every bulk scope on the channel, then forgets it as a declared channel. A block is
        // counted only once even if it matches several scopes, because the first removal takes all
        // its nodes. Returns true if any block was removed or a declared name was cleared.
        if (level == null) {
            return false;
        }
        String ch = normalizeChannelName(channel);
        if (ch.equals(DEFAULT_CHANNEL)) {
            return false;
        }
        int removed = 0;
        for (ChannelBulkScope s : ChannelBulkScope.values()) {
            removed += removeTrackedBlocksInChannelForScope(ch, s);
        }
        boolean clearedDeclared = declaredEmptyChannels.remove(ch);
        if (removed <= 0 && !clearedDeclared) {
            return false;
        }
        setChanged();
        syncToClient();
        return true;
    }

    /**
     * Normalization makes null, blank and padded names like " main " count as the main channel;
     * "Main" does not, because case is kept.
     */
    public static boolean isMainChannel(String channel) {
        return DEFAULT_CHANNEL.equals(normalizeChannelName(channel));
    }

    /** Node categories for bulk removal within a channel. */
    public enum ChannelBulkScope {
        /**
         * The matching rule for each value lives in matchesBulkScope.
         */
        INV,
        TSP,
        PRC,
        MET
    }

    /**
     * Removes every block in the channel that has a node matching scope and returns how many
     * blocks, not nodes, were removed. The group comes from the block's current registry id.
     */
    public int removeTrackedBlocksInChannelForScope(String channel, ChannelBulkScope scope) {
        if (level == null || scope == null) {
            return 0;
        }
        String ch = normalizeChannelName(channel);
        // An ordered set, so a block with two matching node types is removed and counted once.
        Set<BlockPos> toRemove = new LinkedHashSet<>();
        // Iterates a copy of the keys and removes in a second loop, so the map is not changed
        // while it is being read.
        for (NodeKey key : new ArrayList<>(nodes.keySet())) {
            if (!ch.equals(channelsByBlock.getOrDefault(key.pos(), DEFAULT_CHANNEL))) {
                continue;
            }
            BlockState state = level.getBlockState(key.pos());
            String blockId = describeBlockId(state);
            String group = classifyGroup(blockId);
            if (matchesBulkScope(key.type(), group, scope)) {
                toRemove.add(key.pos());
            }
        }
        int removed = 0;
        for (BlockPos pos : toRemove) {
            if (removeTrackedBlock(pos)) {
                removed++;
            }
        }
        return removed;
    }

    /**
     * Returns the first unused name among "ch1", "ch2" and so on, counting names in block
     * assignments and declared channels; with ch1 and ch3 in use, it declares ch2. After 9999
     * taken names it returns DEFAULT_CHANNEL without declaring anything.
     */
    public String addDeclaredEmptyChannel() {
        Set<String> used = new LinkedHashSet<>(channelsByBlock.values());
        used.addAll(declaredEmptyChannels);
        for (int i = 1; i < 10000; i++) {
            String candidate = "ch" + i;
            if (!used.contains(candidate)) {
                declaredEmptyChannels.add(candidate);
                setChanged();
                syncToClient();
                return candidate;
            }
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * Scopes can overlap on one block; for example, a processing block with both ITEM and STRESS
     * nodes matches PRC and MET.
     */
    private static boolean matchesBulkScope(NodeType type, String group, ChannelBulkScope scope) {
        return switch (scope) {
            // A chest's ITEM node (group storage) matches INV, while a hopper (group transport)
            // does not and falls under TSP instead.
            case INV -> type == NodeType.ITEM
                    && !"transport".equals(group)
                    && !"io".equals(group)
                    && !"processing".equals(group);
            case TSP -> "transport".equals(group) || "io".equals(group);
            case PRC -> "processing".equals(group);
            case MET -> type == NodeType.STRESS || type == NodeType.ENERGY;
        };
    }

    /**
     * Removes every node type at pos together with its channel, label and chart exclusions.
     * Returns false without syncing when nothing was tracked there or pos is the controller
     * itself.
     */
    public boolean removeTrackedBlock(BlockPos pos) {
        if (level == null || pos == null || pos.equals(worldPosition)) {
            return false;
        }
        List<NodeKey> existing = nodes.keySet().stream()
                .filter(key -> key.pos().equals(pos))
                .toList();
        if (existing.isEmpty()) {
            return false;
        }
        existing.forEach(nodes::remove);
        channelsByBlock.remove(pos);
        customNodeLabels.remove(pos);
        itemChartDisabledContentIds.remove(pos);
        setChanged();
        syncToClient();
        return true;
    }

    /**
     * One sampling pass, called by serverTick. Elapsed time is converted from ticks to minutes, so
     * a 20-tick gap gives 20 / 20 / 60 ≈ 0.0167 minutes, and the first pass uses 0. Returns true
     * when at least one node was sampled; setChanged marks the block for saving but does not sync.
     */
    private boolean sampleNodes() {
        if (level == null || nodes.isEmpty()) {
            return false;
        }

        long gameTime = level.getGameTime();
        double minutesElapsed = lastSampleGameTime < 0 ? 0.0 : ((gameTime - lastSampleGameTime) / 20.0) / 60.0;
        // Updated before the loop, so the next interval is measured from this pass even if no node
        // could be sampled.
        lastSampleGameTime = gameTime;

        boolean changed = false;
        for (MonitoredNode node : nodes.values()) {
            // Nodes in unloaded chunks are marked skipped and keep their previous values.
            if (!level.isLoaded(node.pos())) {
                node.markSkipped();
                continue;
            }

            NodeAdapter adapter = findAdapter(node.type());
            // When no adapter has the node's type, the node is left as it is and is not marked
            // skipped.
            if (adapter == null) {
                continue;
            }

            NodeAdapter.SampleResult sample = adapter.sample(level, node.pos());
            // A null sample is handled like an unloaded block.
            if (sample == null) {
                node.markSkipped();
                continue;
            }

            // The node counts as active if the adapter says so, if the block state has a true lit,
            // powered, running or active flag, or if the count differs from the stored current
            // count.
            boolean activeHint = sample.active()
                    || detectStateActivity(level.getBlockState(node.pos()))
                    || sample.count() != node.currentCount();
            // Content entries are passed in with zero delta and zero rates, an empty throughput
            // history and an amount history holding only the current amount, along with the
            // adapter's movement amount.
            node.sample(sample.count(), sample.movementCount(), activeHint, gameTime, minutesElapsed, sample.entries().stream()
                    .map(entry -> new MonitoredNode.ContentEntry(
                            entry.id(),
                            entry.displayName(),
                            entry.amount(),
                            0L,
                            0.0,
                            0.0,
                            List.of(),
                            List.of(Double.valueOf(entry.amount())),
                            -1L,
                            entry.movementAmount()
                    ))
                    .toList());
            changed = true;
        }
        // One ring slot is written per pass even if every node was skipped, so the chart's time
        // axis keeps advancing.
        pushTotalRateHistory();

        setChanged();
        return changed;
    }

    /**
     * Linear search over ADAPTERS; returns null when none has the given type.
     */
    @Nullable
    private NodeAdapter findAdapter(NodeType type) {
        for (NodeAdapter adapter : ADAPTERS) {
            if (adapter.type() == type) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * Looks up each property name in the block's state definition. A missing name yields null,
     * which fails the instanceof test.
     */
    private boolean detectStateActivity(BlockState state) {
        for (String propertyName : List.of("lit", "powered", "running", "active")) {
            Object property = state.getBlock().getStateDefinition().getProperty(propertyName);
            if (property instanceof BooleanProperty booleanProperty) {
                if (state.hasProperty(booleanProperty) && state.getValue(booleanProperty)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts a registry id into a display group through substring checks, and their order decides
     * overlaps. Ids in the create namespace are settled in the first branch: "create:belt_funnel"
     * is transport because belt is checked before funnel, and "create:fluid_pipe" becomes create
     * because the generic pipe rule below is never reached. Anything unmatched, including
     * "unknown", is inventory.
     */
    private String classifyGroup(String blockId) {
        String id = blockId.toLowerCase(Locale.ROOT);

        if (id.startsWith("create:")) {
            if (id.contains("belt") || id.contains("tunnel")) {
                return "transport";
            }
            if (id.contains("funnel") || id.contains("chute") || id.contains("depot")) {
                return "io";
            }
            if (id.contains("basin") || id.contains("mixer") || id.contains("crusher")
                    || id.contains("crushing_wheel") || id.contains("press") || id.contains("fan")
                    || id.contains("spout") || id.contains("crafter")) {
                return "processing";
            }
            if (id.contains("motor") || id.contains("engine") || id.contains("water_wheel")
                    || id.contains("windmill") || id.contains("gearbox") || id.contains("shaft")
                    || id.contains("cogwheel") || id.contains("clutch")) {
                return "kinetics";
            }
            if (id.contains("tank")) {
                return "fluid";
            }
            return "create";
        }

        if (id.startsWith("functionalstorage:")) {
            return "storage";
        }

        // Generic rules for any other namespace: "minecraft:hopper" is transport and
        // "minecraft:chest" is storage. Lowercasing the id first makes every match
        // case-insensitive.
        if (id.contains("hopper") || id.contains("pipe") || id.contains("duct") || id.contains("conveyor")) {
            return "transport";
        }
        if (id.contains("chest") || id.contains("barrel") || id.contains("shulker") || id.contains("drawer")) {
            return "storage";
        }
        if (id.contains("energy") || id.contains("battery") || id.contains("capacitor") || id.contains("generator")) {
            return "energy";
        }
        if (id.contains("tank")) {
            return "fluid";
        }

        return "inventory";
    }

    /**
     * Stress the kinetic block applies, read with the reflective helper; 0 for any other block.
     */
    private double stressImpactFor(BlockPos pos, BlockState state) {
        if (!isKineticBlock(pos)) {
            return 0.0;
        }

        return invokeKineticMetric(pos, "calculateStressApplied");
    }

    /**
     * Capacity the kinetic block adds; 0 for other blocks.
     */
    private double stressCapacityFor(BlockPos pos, BlockState state) {
        if (!isKineticBlock(pos)) {
            return 0.0;
        }

        return invokeKineticMetric(pos, "calculateAddedStressCapacity");
    }

    /**
     * Rotation speed, narrowed to float; 0 when the block is not kinetic or the call fails.
     */
    private float speedFor(BlockPos pos) {
        return (float) invokeKineticMetric(pos, "getSpeed");
    }

    /**
     * The reflected boolean arrives as 1.0 or 0.0, so the 0.5 threshold turns it back into a
     * boolean; failures read as false.
     */
    private boolean isOverStressed(BlockPos pos) {
        return invokeKineticMetric(pos, "isOverStressed") > 0.5;
    }

    /**
     * Walks the block entity's class and its superclasses, comparing names with Create's
     * KineticBlockEntity. Subclasses therefore count, and no Create type is referenced at compile
     * time. Returns false without a level or a block entity.
     */
    private boolean isKineticBlock(BlockPos pos) {
        if (level == null) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) {
            return false;
        }

        Class<?> type = blockEntity.getClass();
        while (type != null) {
            if ("com.simibubi.create.content.kinetics.base.KineticBlockEntity".equals(type.getName())) {
                return true;
            }
            type = type.getSuperclass();
        }
        return false;
    }

    /**
     * Calls a public no-argument method by name on a kinetic block entity; getMethod also finds
     * inherited public methods. Numbers become doubles and booleans become 1.0 or 0.0. Any other
     * result, a missing method or a reflection failure gives 0.0.
     */
    private double invokeKineticMetric(BlockPos pos, String methodName) {
        if (level == null) {
            return 0.0;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null || !isKineticBlock(pos)) {
            return 0.0;
        }

        try {
            Object value = blockEntity.getClass().getMethod(methodName).invoke(blockEntity);
            if (value instanceof Number number) {
                return number.doubleValue();
            }
            if (value instanceof Boolean bool) {
                return bool ? 1.0 : 0.0;
            }
        } catch (ReflectiveOperationException ignored) {
        }

        return 0.0;
    }

    /**
     * A no-op without a level or on the client side. setChanged is repeated here so that callers
     * which only sync still mark the block for saving.
     */
    private void syncToClient() {
        if (level == null || level.isClientSide) {
            return;
        }
        setChanged();
        BlockState state = getBlockState();
        // UPDATE_CLIENTS sends the update to clients. The packet carries the full saved state from
        // getUpdateTag, including both 3600-entry history arrays.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Writes every field under snake_case keys; getUpdateTag builds the client update tag with
     * this same method. Both history arrays are written in full, 3600 doubles each, whatever
     * historyCount is.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        tag.putLong("last_sample_game_time", lastSampleGameTime);
        tag.putInt("sample_interval_ticks", sampleIntervalTicks);
        tag.putInt("rate_buffer_size", rateBufferSize);
        tag.putInt("max_nodes", maxNodes);
        tag.putString("controller_name", controllerName);
        tag.putBoolean("highlight_tracked_blocks", highlightTrackedBlocks);
        tag.putBoolean("show_items", showItems);
        tag.putBoolean("show_fluids", showFluids);
        tag.putBoolean("active_only", activeOnly);
        tag.putInt("chart_timeframe", chartTimeframe);
        tag.putInt("chart_rate_unit", chartRateUnit);
        tag.putInt("chart_smoothing", chartSmoothing);
        tag.putInt("history_count", historyCount);
        tag.putInt("history_index", historyIndex);

        // List order follows map order, and loadAdditional rebuilds the LinkedHashMap in that
        // order.
        ListTag nodesTag = new ListTag();
        for (MonitoredNode node : nodes.values()) {
            nodesTag.add(node.save());
        }
        tag.put("nodes", nodesTag);

        ListTag channelsTag = new ListTag();
        for (Map.Entry<BlockPos, String> entry : channelsByBlock.entrySet()) {
            CompoundTag channelTag = new CompoundTag();
            // Positions are packed into one long with BlockPos.asLong and unpacked with
            // BlockPos.of on load.
            channelTag.putLong("pos", entry.getKey().asLong());
            channelTag.putString("name", entry.getValue());
            channelsTag.add(channelTag);
        }
        tag.put("channels", channelsTag);

        ListTag labelsTag = new ListTag();
        for (Map.Entry<BlockPos, String> entry : customNodeLabels.entrySet()) {
            CompoundTag labelTag = new CompoundTag();
            labelTag.putLong("pos", entry.getKey().asLong());
            labelTag.putString("label", entry.getValue());
            labelsTag.add(labelTag);
        }
        tag.put("node_labels", labelsTag);

        ListTag itemChartDisabledTag = new ListTag();
        for (Map.Entry<BlockPos, Set<String>> entry : itemChartDisabledContentIds.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.putLong("pos", entry.getKey().asLong());
            ListTag idsTag = new ListTag();
            for (String id : entry.getValue()) {
                idsTag.add(StringTag.valueOf(id));
            }
            row.put("ids", idsTag);
            itemChartDisabledTag.add(row);
        }
        tag.put("item_chart_disabled", itemChartDisabledTag);

        ListTag declaredTag = new ListTag();
        for (String name : declaredEmptyChannels) {
            declaredTag.add(StringTag.valueOf(name));
        }
        tag.put("declared_channels", declaredTag);

        tag.put("item_rate_history", saveDoubleArray(totalItemRateHistory));
        tag.put("fluid_rate_history", saveDoubleArray(totalFluidRateHistory));
    }

    /**
     * Restores state from a save or, through handleUpdateTag, from a server update. Missing keys
     * fall back to defaults: highlight, items and fluids default to on and activeOnly to off.
     * Numbers are clamped into range.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        lastSampleGameTime = tag.getLong("last_sample_game_time");
        // At least 1 tick, so the modulo in serverTick never sees zero.
        sampleIntervalTicks = Math.max(1, tag.contains("sample_interval_ticks") ? tag.getInt("sample_interval_ticks") : DEFAULT_SAMPLE_INTERVAL_TICKS);
        rateBufferSize = clamp(tag.contains("rate_buffer_size") ? tag.getInt("rate_buffer_size") : DEFAULT_RATE_BUFFER_SIZE, MIN_RATE_BUFFER_SIZE, MAX_RATE_BUFFER_SIZE);
        maxNodes = Math.max(1, tag.contains("max_nodes") ? tag.getInt("max_nodes") : DEFAULT_MAX_NODES);
        controllerName = tag.contains("controller_name", CompoundTag.TAG_STRING) ? tag.getString("controller_name") : DEFAULT_CONTROLLER_NAME;
        highlightTrackedBlocks = !tag.contains("highlight_tracked_blocks") || tag.getBoolean("highlight_tracked_blocks");
        showItems = !tag.contains("show_items") || tag.getBoolean("show_items");
        showFluids = !tag.contains("show_fluids") || tag.getBoolean("show_fluids");
        activeOnly = tag.contains("active_only") && tag.getBoolean("active_only");
        chartTimeframe = clamp(tag.contains("chart_timeframe") ? tag.getInt("chart_timeframe") : 1, 0, 4);
        chartRateUnit = clamp(tag.contains("chart_rate_unit") ? tag.getInt("chart_rate_unit") : 2, 0, 2);
        chartSmoothing = clamp(tag.contains("chart_smoothing") ? tag.getInt("chart_smoothing") : 0, 0, 5);
        // historyCount is kept within 0..3600 and historyIndex is wrapped with floorMod, so a
        // saved -1 becomes 3599 and 3600 becomes 0; historyValues relies on both before it indexes
        // the arrays.
        historyCount = Math.max(0, Math.min(tag.contains("history_count") ? tag.getInt("history_count") : 0, HISTORY_BUFFER_SIZE));
        historyIndex = Math.floorMod(tag.contains("history_index") ? tag.getInt("history_index") : 0, HISTORY_BUFFER_SIZE);

        // Collections are cleared first because the same entity receives repeated update tags on
        // the client; otherwise stale nodes and channels would survive.
        nodes.clear();
        channelsByBlock.clear();
        customNodeLabels.clear();
        itemChartDisabledContentIds.clear();
        declaredEmptyChannels.clear();
        ListTag nodesTag = tag.getList("nodes", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < nodesTag.size(); i++) {
            // Nodes are rebuilt with the clamped rateBufferSize. A repeated position and type in
            // the list overwrites the earlier entry.
            MonitoredNode node = MonitoredNode.load(nodesTag.getCompound(i), rateBufferSize);
            nodes.put(new NodeKey(node.pos(), node.type()), node);
        }

        ListTag channelsTag = tag.getList("channels", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < channelsTag.size(); i++) {
            CompoundTag channelTag = channelsTag.getCompound(i);
            channelsByBlock.put(BlockPos.of(channelTag.getLong("pos")), channelTag.getString("name"));
        }

        ListTag labelsTag = tag.getList("node_labels", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < labelsTag.size(); i++) {
            CompoundTag labelTag = labelsTag.getCompound(i);
            String lbl = labelTag.getString("label");
            // Empty labels are skipped, and empty id sets below too, matching the rule that the
            // live maps never hold them.
            if (!lbl.isEmpty()) {
                customNodeLabels.put(BlockPos.of(labelTag.getLong("pos")), lbl);
            }
        }

        ListTag itemChartDisabledTag = tag.getList("item_chart_disabled", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < itemChartDisabledTag.size(); i++) {
            CompoundTag row = itemChartDisabledTag.getCompound(i);
            BlockPos p = BlockPos.of(row.getLong("pos"));
            Set<String> ids = new HashSet<>();
            ListTag idsTag = row.getList("ids", CompoundTag.TAG_STRING);
            for (int j = 0; j < idsTag.size(); j++) {
                ids.add(idsTag.getString(j));
            }
            if (!ids.isEmpty()) {
                itemChartDisabledContentIds.put(p, ids);
            }
        }

        ListTag declaredTag = tag.getList("declared_channels", CompoundTag.TAG_STRING);
        for (int i = 0; i < declaredTag.size(); i++) {
            String name = declaredTag.getString(i);
            if (!name.isEmpty()) {
                declaredEmptyChannels.add(name);
            }
        }

        // The arrays keep their length: a shorter saved list leaves zeros at the end, and extra
        // entries are ignored.
        loadDoubleArray(tag.getList("item_rate_history", CompoundTag.TAG_DOUBLE), totalItemRateHistory);
        loadDoubleArray(tag.getList("fluid_rate_history", CompoundTag.TAG_DOUBLE), totalFluidRateHistory);
    }

    /**
     * The full saved state, histories included, is the update payload, so every syncToClient sends
     * all nodes and both 3600-entry arrays.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Client side: replaces local state with the received tag through loadAdditional.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    /**
     * Creates the packet that carries getUpdateTag to clients when sendBlockUpdated is called.
     */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Span of the per-node rate buffer in seconds; for example, 20 ticks × 10 samples / 20 = 10
     * seconds. The product is computed as an int before the division.
     */
    private double smoothingWindowSeconds() {
        return (sampleIntervalTicks * rateBufferSize) / 20.0;
    }

    /**
     * Adds one sample to the total rings. ITEM and ENERGY nodes add to the item total and every
     * other type adds to the fluid total, each as the absolute average rate. The slot at
     * historyIndex is overwritten, then the index advances with wrap-around (3599 goes to 0), and
     * historyCount stops growing at 3600.
     */
    private void pushTotalRateHistory() {
        double itemRate = 0.0;
        double fluidRate = 0.0;
        for (MonitoredNode node : nodes.values()) {
            if (node.type() == NodeType.ITEM) {
                itemRate += Math.abs(node.averageRatePerMinute());
            } else if (node.type() == NodeType.ENERGY) {
                itemRate += Math.abs(node.averageRatePerMinute());
            } else {
                fluidRate += Math.abs(node.averageRatePerMinute());
            }
        }
        totalItemRateHistory[historyIndex] = itemRate;
        totalFluidRateHistory[historyIndex] = fluidRate;
        if (historyCount < HISTORY_BUFFER_SIZE) {
            historyCount++;
        }
        historyIndex = (historyIndex + 1) % HISTORY_BUFFER_SIZE;
    }

    /**
     * Returns the valid samples oldest first. Before the ring fills, slots 0..historyCount-1 are
     * already in order. Once it is full the oldest slot is at historyIndex, so with historyIndex 5
     * the result is slots 5..3599 followed by 0..4. The per-channel arrays are read with the same
     * indices.
     */
    private List<Double> historyValues(double[] source) {
        List<Double> values = new ArrayList<>(historyCount);
        if (historyCount <= 0) {
            return values;
        }
        int start = historyCount < source.length ? 0 : historyIndex;
        for (int i = 0; i < historyCount; i++) {
            values.add(source[(start + i) % source.length]);
        }
        return values;
    }

    /**
     * Writes one DoubleTag per slot, unused zero slots included.
     */
    private ListTag saveDoubleArray(double[] source) {
        ListTag values = new ListTag();
        for (double value : source) {
            values.add(DoubleTag.valueOf(value));
        }
        return values;
    }

    private void loadDoubleArray(ListTag source, double[] target) {
        for (int i = 0; i < target.length; i++) {
            target[i] = i < source.size() ? source.getDouble(i) : 0.0;
        }
    }

    /**
     * Adds nodes for a newly clicked block. The work happens on a copy, so nodes and the channel
     * map stay untouched when the block is unloaded, supports no adapter or the cap is already
     * reached. The channel is stored only after at least one node was added.
     */
    private boolean addTrackedBlock(BlockPos pos, String channelForNewTrack) {
        if (level == null || !level.isLoaded(pos)) {
            return false;
        }

        Map<NodeKey, MonitoredNode> appended = new LinkedHashMap<>(nodes);
        boolean capped = addSupportedNodes(appended, pos);
        // No new key was added, because nothing was supported or the cap was already reached, so
        // nothing is committed.
        if (appended.equals(nodes)) {
            return false;
        }
        String ch = normalizeChannelName(channelForNewTrack);
        channelsByBlock.put(pos.immutable(), ch);
        // The channel now has a block, so it is no longer a declared empty one.
        declaredEmptyChannels.remove(ch);
        nodes.clear();
        nodes.putAll(appended);
        return !nodes.isEmpty() || capped;
    }

    /**
     * Samples each adapter that the block's group allows and adds a node for each non-null sample,
     * starting its history at the sampled count. Returns true as soon as the map holds maxNodes
     * entries, which stops later adapters. For example, at 299 of 300 a mixer whose ITEM sample
     * succeeds gets that node, and its STRESS adapter is never tried.
     */
    private boolean addSupportedNodes(Map<NodeKey, MonitoredNode> target, BlockPos pos) {
        String blockId = describeBlockId(level.getBlockState(pos));
        String group = classifyGroup(blockId);
        for (NodeAdapter adapter : ADAPTERS) {
            if (!allowsAdapter(group, adapter.type())) {
                continue;
            }
            NodeAdapter.SampleResult sample = adapter.sample(level, pos);
            if (sample == null) {
                continue;
            }
            NodeKey key = new NodeKey(pos.immutable(), adapter.type());
            // putIfAbsent keeps an existing node and its history when the same position and type
            // is added again. A full map takes no new node.
            if (target.size() < maxNodes) {
                target.putIfAbsent(key, new MonitoredNode(pos, adapter.type(), sample.count(), rateBufferSize));
            }
            // Checked after the put as well, so the cap is reported as soon as the last free place
            // is taken.
            if (target.size() >= maxNodes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Group-to-type table: processing blocks may be ITEM or STRESS nodes, plain create blocks
     * STRESS or ENERGY, and fluid-group blocks only FLUID.
     */
    private boolean allowsAdapter(String group, NodeType type) {
        return switch (type) {
            case ITEM -> group.equals("storage") || group.equals("inventory") || group.equals("transport") || group.equals("io") || group.equals("processing");
            case FLUID -> group.equals("fluid");
            case STRESS -> group.equals("kinetics") || group.equals("processing") || group.equals("create");
            case ENERGY -> group.equals("energy") || group.equals("create") || group.equals("kinetics");
        };
    }

    /**
     * Registry id as text, or "unknown" when the registry returns no key.
     */
    private String describeBlockId(BlockState state) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return key == null ? "unknown" : key.toString();
    }

    /**
     * Key for nodes; record equality allows one node per position and type.
     */
    private record NodeKey(BlockPos pos, NodeType type) {
    }

    /**
     * Combines two entries with the same id: keeps the left id and display name, and adds all
     * numbers and histories.
     */
    private static ContentView mergeContent(ContentView left, ContentView right) {
        return new ContentView(
                left.id(),
                left.displayName(),
                left.amount() + right.amount(),
                left.delta() + right.delta(),
                left.ratePerMinute() + right.ratePerMinute(),
                left.throughputPerMinute() + right.throughputPerMinute(),
                mergeHistory(left.throughputHistory(), right.throughputHistory()),
                mergeHistory(left.amountHistory(), right.amountHistory())
        );
    }

    /**
     * Element-wise sum aligned at index 0, with the shorter list padded with zeros at the end; [1,
     * 2, 3] and [10] give [11, 2, 3]. Returns an unmodifiable list.
     */
    private static List<Double> mergeHistory(List<Double> left, List<Double> right) {
        int size = Math.max(left.size(), right.size());
        if (size <= 0) {
            return List.of();
        }
        List<Double> merged = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            double leftValue = i < left.size() ? left.get(i) : 0.0;
            double rightValue = i < right.size() ? right.get(i) : 0.0;
            merged.add(leftValue + rightValue);
        }
        return List.copyOf(merged);
    }

    /**
     * Adds absolute values of the newest entries into the ring slots historyValues reads, the
     * newest entry into the newest slot (historyIndex - 1). Example: after 185 samples, a
     * 120-entry source goes to slots 65..184.
     */
    private void accumulateHistoryAbsolute(double[] target, List<Double> source) {
        // historyCount limits the copy so no slot outside the valid ring range is written, and
        // older source entries beyond it are dropped. For example, with a full ring and
        // historyIndex 1, an 8-entry source lands in slots 3593 to 3599 and then slot 0.
        int limit = Math.min(historyCount, source.size());
        int start = Math.max(0, source.size() - limit);
        for (int i = 0; i < limit; i++) {
            target[Math.floorMod(historyIndex - limit + i, target.length)] += Math.abs(source.get(start + i));
        }
    }

    /**
     * Immutable per-node row of a snapshot. stressImpact and stressCapacity are the reflected
     * figures before scaling; the helper methods below multiply them by speed.
     */
    public record NodeView(
            BlockPos pos,
            NodeType type,
            String name,
            String blockId,
            String group,
            String channel,
            long lastCount,
            long currentCount,
            long lastDelta,
            double lastRatePerMinute,
            double averageRatePerMinute,
            double effectiveFlowPerMinute,
            List<Double> rateHistory,
            List<ContentView> contents,
            List<Double> itemFilteredThroughputHistory,
            List<String> chartDisabledItemContentIds,
            double stressImpact,
            double stressCapacity,
            float speed,
            boolean overStressed,
            boolean active,
            boolean loaded
    ) {
        /**
         * Scaled by |speed|, so direction does not matter and a stopped block uses nothing.
         */
        public double totalStressUsed() {
            return stressImpact * Math.abs(speed);
        }

        public double totalStressCapacity() {
            return stressCapacity * Math.abs(speed);
        }

        /**
         * Role from the scaled figures: capacity only gives PRODUCER, usage only CONSUMER, both
         * MIXED and neither NEUTRAL. A stopped block is always NEUTRAL because both figures scale
         * to 0.
         */
        public StressRole stressRole() {
            if (totalStressCapacity() > 0.0 && totalStressUsed() <= 0.0) return StressRole.PRODUCER;
            if (totalStressUsed() > 0.0 && totalStressCapacity() <= 0.0) return StressRole.CONSUMER;
            if (totalStressUsed() > 0.0 || totalStressCapacity() > 0.0) return StressRole.MIXED;
            return StressRole.NEUTRAL;
        }
    }

    public enum StressRole {
        CONSUMER,
        PRODUCER,
        MIXED,
        NEUTRAL
    }

    /**
     * Per-content row. buildSnapshot copies ContentEntry fields into it, and mergeContent sums
     * rows for the channel totals.
     */
    public record ContentView(String id, String displayName, long amount, long delta, double ratePerMinute, double throughputPerMinute, List<Double> throughputHistory, List<Double> amountHistory) {
    }

    /**
     * Channel row of a snapshot. The top stress names are empty strings when no STRESS node in the
     * channel had a positive figure, and contents holds at most 24 entries.
     */
    public record ChannelView(
            String name,
            int nodeCount,
            int activeNodeCount,
            double itemRatePerMinute,
            double fluidRatePerMinute,
            double stressUsed,
            double stressCapacity,
            String topStressGenName,
            String topStressUseName,
            List<Double> itemRateHistory,
            List<Double> fluidRateHistory,
            List<ContentView> contents
    ) {
    }

    /**
     * Accumulator used only inside one buildSnapshot call. Its history arrays have the ring
     * length, so accumulateHistoryAbsolute and historyValues can apply the shared historyIndex and
     * historyCount to them.
     */
    private static final class MutableChannelSummary {
        private int nodeCount;
        private int activeNodeCount;
        private double itemRatePerMinute;
        private double fluidRatePerMinute;
        private double stressUsed;
        private double stressCapacity;
        private double topGenSu;
        private String topGenName = "";
        private double topUseSu;
        private String topUseName = "";
        private final double[] itemRateHistory = new double[HISTORY_BUFFER_SIZE];
        private final double[] fluidRateHistory = new double[HISTORY_BUFFER_SIZE];
        private final Map<String, ContentView> itemTotals = new LinkedHashMap<>();
    }

    /**
     * Everything the screen needs in one immutable value; the last three counts are active nodes,
     * loaded nodes and distinct tracked blocks.
     */
    public record ControllerSnapshot(
            String controllerName,
            boolean highlightTrackedBlocks,
            boolean showItems,
            boolean showFluids,
            boolean activeOnly,
            int sampleIntervalTicks,
            double smoothingWindowSeconds,
            int chartTimeframe,
            int chartRateUnit,
            int chartSmoothing,
            List<NodeView> nodes,
            List<ChannelView> channels,
            List<Double> itemRateHistory,
            List<Double> fluidRateHistory,
            long totalItemCount,
            long totalFluidAmount,
            double totalItemRatePerMinute,
            double totalFluidRatePerMinute,
            double totalStressUsed,
            double totalStressCapacity,
            double processingInputRatePerMinute,
            double processingOutputRatePerMinute,
            double processingNetRatePerMinute,
            List<StressLinkView> stressLinks,
            long activeNodeCount,
            long loadedNodeCount,
            long trackedBlockCount
    ) {
    }

    /**
     * Directed estimate between two nearby stress nodes; from and to follow the rules in
     * buildStressLinks.
     */
    public record StressLinkView(BlockPos from, BlockPos to, double flowEstimate) {
    }

    /** Trims the name; null or blank names map to {@value #DEFAULT_CHANNEL}. */
    public static String normalizeChannelName(String channelName) {
        // Case is kept and only surrounding whitespace is trimmed, so "Main" is a separate channel
        // from "main".
        if (channelName == null) {
            return DEFAULT_CHANNEL;
        }
        String normalized = channelName.trim();
        return normalized.isEmpty() ? DEFAULT_CHANNEL : normalized;
    }

    /**
     * Sorted in natural string order and returned unmodifiable; a null or empty set gives an empty
     * list.
     */
    private static List<String> toSortedIdList(Set<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return List.of();
        }
        ArrayList<String> list = new ArrayList<>(ids);
        Collections.sort(list);
        return List.copyOf(list);
    }

    /**
     * Sums the throughput histories of the given contents with their newest values aligned at the
     * end, unlike mergeHistory; [1, 2, 3] and [10] give [1, 2, 13]. The result is as long as the
     * longest history, and empty input or all-empty histories give an empty list.
     */
    private static List<Double> mergeThroughputHistories(List<ContentView> contents) {
        if (contents.isEmpty()) {
            return List.of();
        }
        int size = contents.stream().mapToInt(c -> c.throughputHistory().size()).max().orElse(0);
        if (size <= 0) {
            return List.of();
        }
        List<Double> merged = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            double sum = 0.0;
            for (ContentView cv : contents) {
                List<Double> h = cv.throughputHistory();
                // align shorter histories to the end
                int offset = size - h.size();
                // Positions before offset have no value in this shorter history and are skipped.
                if (i < offset || (i - offset) >= h.size()) {
                    continue;
                }
                sum += h.get(i - offset);
            }
            merged.add(sum);
        }
        return List.copyOf(merged);
    }
}
