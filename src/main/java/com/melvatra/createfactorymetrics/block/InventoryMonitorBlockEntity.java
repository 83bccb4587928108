/*
 * Watches item inventories in a cube around the monitor block, samples their item counts on a
 * fixed tick schedule, and classifies each inventory by how its count changes. serverTick drives
 * periodic rescans, which rebuild the set of tracked positions, and samples, which update each
 * position's NodeSample, the lifetime in/out totals and a 90-entry ring buffer of aggregate rates
 * and item totals. buildSnapshot turns the samples into NodeView records: it uses the rates of
 * tracked axis neighbours to infer pass-through flow and pick a role, then sums totals and picks a
 * bottleneck. Samples, history and totals go into NBT both for saving and for client update
 * packets, so the client copy reloads the same state. sendTextReadout forces a fresh rescan and
 * sample before formatting the snapshot as chat lines.
 */
package com.melvatra.createfactorymetrics.block;

import com.melvatra.createfactorymetrics.data.NodeRole;
import com.melvatra.createfactorymetrics.data.NodeSample;
import com.melvatra.createfactorymetrics.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Holds per-position samples and aggregate history for one monitor block; the server changes them
 * and the client receives copies through the update tag.
 */
public final class InventoryMonitorBlockEntity extends BlockEntity {
    private static final int SCAN_RADIUS = 8;
    /**
     * With the 20-ticks-per-second conversion in sampleInventories, each regular sample spans half
     * a second, or 1/120 of a minute.
     */
    private static final int SAMPLE_INTERVAL_TICKS = 10;
    /**
     * A multiple of SAMPLE_INTERVAL_TICKS, so every rescan tick is also a sample tick and
     * serverTick runs both in one call.
     */
    private static final int RESCAN_INTERVAL_TICKS = 100;
    /**
     * The scanned cube has 17 x 17 x 17 = 4913 positions, so in a dense area only the first 256
     * inventories found in scan order are kept.
     */
    private static final int MAX_TRACKED_NODES = 256;
    /**
     * Ring buffer length; at one entry per regular sample, 90 entries span 900 ticks.
     */
    private static final int HISTORY_SIZE = 90;
    /**
     * Rates are items per minute; a magnitude at or below 1 counts as inactive in the neighbour
     * scan and in transit inference.
     */
    private static final double ACTIVE_RATE_EPSILON = 1.0;
    /**
     * Minimum inferred transit rate for a node to be classed PASS_THROUGH.
     */
    private static final double PASS_THROUGH_RATE_EPSILON = 2.0;
    private static final int TRANSIT_NEIGHBOR_DISTANCE = 2;
    /**
     * Minimum ratio of the smaller to the larger neighbour side for an idle node to get full
     * transit credit.
     */
    private static final double TRANSIT_BALANCE_MIN_RATIO = 0.35;
    /**
     * A PASS_THROUGH node may hold at most this many items.
     */
    private static final long PASS_THROUGH_MAX_STORED_ITEMS = 4L;

    /**
     * Keyed by tracked position; a rescan replaces the key set but carries over the NodeSample of
     * any position still found, so its rate history survives.
     */
    private final Map<BlockPos, NodeSample> nodeSamples = new HashMap<>();

    /**
     * -1 marks that no sample has run yet, which makes the first sample count its elapsed time as
     * zero minutes.
     */
    private long lastSampleGameTime = -1L;

    private final double[] totalInHistory = new double[HISTORY_SIZE];
    private final double[] totalOutHistory = new double[HISTORY_SIZE];
    private final double[] netHistory = new double[HISTORY_SIZE];
    private final long[] itemHistory = new long[HISTORY_SIZE];
    /**
     * historyIndex is the next slot to write, which is also the oldest entry once the buffer is
     * full; historyCount counts valid entries and stops at HISTORY_SIZE.
     */
    private int historyIndex = 0;
    private int historyCount = 0;

    /**
     * Lifetime sums of per-sample count increases and decreases in raw items, not rates; only
     * sampleInventories adds to them and loadAdditional replaces them.
     */
    private double cumulativeIn = 0.0;
    private double cumulativeOut = 0.0;

    public InventoryMonitorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.INVENTORY_MONITOR.get(), pos, blockState);
    }

    /**
     * Runs only on the server. At game time 200 both checks pass, and the rescan runs first so any
     * newly found inventory is sampled in the same call.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, InventoryMonitorBlockEntity be) {
        if (level.isClientSide) {
            return;
        }

        boolean rescan = false;
        boolean sampled = false;
        boolean changed = false;

        long gameTime = level.getGameTime();
        if (gameTime % RESCAN_INTERVAL_TICKS == 0L) {
            rescan = true;
            changed |= be.rescanInventories();
        }
        if (gameTime % SAMPLE_INTERVAL_TICKS == 0L) {
            sampled = true;
            changed |= be.sampleInventories();
        }

        // sampled or rescan is true whenever either step ran, so a block update goes to clients on
        // every sample tick whether or not changed was set.
        if (changed || sampled || rescan) {
            be.syncToClient();
        }
    }

    /**
     * The forced rescan and sample also move lastSampleGameTime, add to the lifetime totals and
     * push one history entry, so the readout reflects current counts.
     */
    public void sendTextReadout(ServerPlayer player) {
        if (level == null || level.isClientSide) {
            return;
        }

        rescanInventories();
        sampleInventories();

        MonitorSnapshot snapshot = buildSnapshot();
        NodeView bottleneck = snapshot.bottleneck();

        player.sendSystemMessage(Component.literal("[Create: Factory Metrics] Inventory Monitor").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Range: " + SCAN_RADIUS + " blocks | Tracked inventories: " + snapshot.nodes().size()).withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(Component.literal("Total items: " + formatCount(snapshot.totalItems())
                + " | In: +" + formatRate(snapshot.totalPositive())
                + " | Out: " + formatRate(snapshot.totalOut())
                + " | Net: " + formatSignedRate(snapshot.netRate())).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal("Lifetime moved | In " + formatCount(Math.round(cumulativeIn))
                + " | Out " + formatCount(Math.round(cumulativeOut))
                + " | Bottleneck: " + (bottleneck == null ? "-" : bottleneck.name() + " @ " + shortPos(bottleneck.pos()) + " ~ " + formatRate(bottleneck.effectiveThroughputAbs()))).withStyle(ChatFormatting.DARK_AQUA));

        if (snapshot.nodes().isEmpty()) {
            player.sendSystemMessage(Component.literal("No nearby inventories found.").withStyle(ChatFormatting.RED));
            return;
        }

        // buildSnapshot has already sorted the nodes busiest first, so only the 12
        // highest-throughput inventories get a line.
        snapshot.nodes().stream().limit(12).forEach(node -> player.sendSystemMessage(buildNodeLine(node)));
    }

    /**
     * Builds fresh NodeViews from the current samples on each call with nothing cached, so each
     * call repeats the neighbour scan for every node.
     */
    public MonitorSnapshot buildSnapshot() {
        List<NodeView> nodes = buildNodeViews();

        long totalItems = nodes.stream().mapToLong(NodeView::count).sum();
        double totalPositive = nodes.stream().mapToDouble(NodeView::positiveRate).sum();
        double totalNegative = nodes.stream().mapToDouble(NodeView::negativeRate).sum();

        long passThroughCount = nodes.stream().filter(n -> n.role() == NodeRole.PASS_THROUGH).count();
        long sourceCount = nodes.stream().filter(n -> n.role() == NodeRole.SOURCE).count();
        long sinkCount = nodes.stream().filter(n -> n.role() == NodeRole.SINK).count();
        long bufferCount = nodes.stream().filter(n -> n.role() == NodeRole.BUFFER).count();
        long idleCount = nodes.stream().filter(n -> n.role() == NodeRole.IDLE).count();
        // Inventories that are neither sources, sinks nor pass-throughs count as stalled.
        long stalledCount = bufferCount + idleCount;

        // The bottleneck is the slowest flow-relevant source or sink: sinks at 40 and 15 per
        // minute and a source at -25 give the 15 sink, and equal throughput picks the nearer one.
        // It is null when no source or sink qualifies.
        NodeView bottleneck = nodes.stream()
                .filter(node -> node.role() == NodeRole.SOURCE || node.role() == NodeRole.SINK)
                .filter(NodeView::isFlowRelevant)
                .min(Comparator.comparingDouble(NodeView::effectiveThroughputAbs).thenComparingDouble(NodeView::distanceSq))
                .orElse(null);

        // reversed() applies only to the throughput key, so the list runs from highest to lowest
        // throughput and ties go nearest first. The sort happens in place on the list that goes
        // into the snapshot.
        nodes.sort(Comparator
                .comparingDouble(NodeView::effectiveThroughputAbs)
                .reversed()
                .thenComparingDouble(NodeView::distanceSq));

        // negativeRate is never above zero, so the size of its sum is the out total (never -0.0).
        // For example, rates of +30 and −12 give in 30, out 12 and net 18.
        return new MonitorSnapshot(nodes, totalItems, totalPositive, Math.abs(totalNegative), totalPositive + totalNegative, passThroughCount, sourceCount, sinkCount, bufferCount, idleCount, stalledCount, bottleneck);
    }

    public double[] getTotalInHistory() {
        return unwrapHistory(totalInHistory);
    }

    public double[] getTotalOutHistory() {
        return unwrapHistory(totalOutHistory);
    }

    public double[] getNetHistory() {
        return unwrapHistory(netHistory);
    }

    /**
     * Long counterpart of unwrapHistory, with the same oldest-to-newest index mapping.
     */
    public long[] getItemHistory() {
        long[] out = new long[historyCount];
        for (int i = 0; i < historyCount; i++) {
            int idx = (historyIndex - historyCount + i + HISTORY_SIZE) % HISTORY_SIZE;
            out[i] = itemHistory[idx];
        }
        return out;
    }

    public double getCumulativeIn() {
        return cumulativeIn;
    }

    public double getCumulativeOut() {
        return cumulativeOut;
    }

    // Returns the ring buffer contents ordered from oldest to newest.
    private double[] unwrapHistory(double[] src) {
        double[] out = new double[historyCount];
        for (int i = 0; i < historyCount; i++) {
            // Adding HISTORY_SIZE keeps the dividend non-negative. With historyIndex 3 and
            // historyCount 3, i maps to slots 0, 1 and 2; once full with historyIndex 5, i = 0
            // maps to slot 5, the oldest entry.
            int idx = (historyIndex - historyCount + i + HISTORY_SIZE) % HISTORY_SIZE;
            out[i] = src[idx];
        }
        return out;
    }

    /**
     * Builds one chat line per node, coloured by role. The switch lists every NodeRole constant
     * with no default, so a new constant needs a case here.
     */
    private Component buildNodeLine(NodeView node) {
        ChatFormatting color = switch (node.role()) {
            case SOURCE -> ChatFormatting.RED;
            case SINK -> ChatFormatting.GREEN;
            case PASS_THROUGH -> ChatFormatting.YELLOW;
            case BUFFER -> ChatFormatting.GOLD;
            case IDLE -> ChatFormatting.GRAY;
        };

        // A pass-through node's own rate is below 1 per minute in magnitude, so its line shows the
        // inferred transit rate instead.
        String throughputPart = node.role() == NodeRole.PASS_THROUGH
                ? " | transit≈" + formatRate(node.inferredTransitRate())
                : " | rate=" + formatSignedRate(node.ratePerMinute());

        return Component.literal("- [" + node.role().displayName().toUpperCase(Locale.ROOT) + "] " + node.name() + " @ " + shortPos(node.pos())
                + " | type=" + node.group()
                + " | items=" + formatCount(node.count())
                + throughputPart
                + " | age=" + formatAge(node.lastActiveAgeTicks())).withStyle(color);
    }

    /**
     * Returns true only when the set of tracked positions differs from before; count changes alone
     * are not reported. Marks the entity dirty on every run.
     */
    private boolean rescanInventories() {
        if (level == null) {
            return false;
        }

        Map<BlockPos, NodeSample> next = new HashMap<>();
        int tracked = 0;

        // Walks the full cube of side 2 * SCAN_RADIUS + 1 in x, then y, then z order; that order
        // decides which positions survive the MAX_TRACKED_NODES cap.
        for (int x = worldPosition.getX() - SCAN_RADIUS; x <= worldPosition.getX() + SCAN_RADIUS; x++) {
            for (int y = worldPosition.getY() - SCAN_RADIUS; y <= worldPosition.getY() + SCAN_RADIUS; y++) {
                for (int z = worldPosition.getZ() - SCAN_RADIUS; z <= worldPosition.getZ() + SCAN_RADIUS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // The monitor's own block is never tracked, and unloaded positions are skipped
                    // before any capability query.
                    if (pos.equals(worldPosition) || !level.isLoaded(pos)) {
                        continue;
                    }
                    IItemHandler handler = getItemHandler(pos);
                    if (handler == null) {
                        continue;
                    }

                    long count = countItems(handler);
                    NodeSample existing = nodeSamples.get(pos);
                    // An already-tracked position keeps its NodeSample, so its rates and activity
                    // time carry over; a new one starts from its current count, so its first
                    // sample sees no change.
                    next.put(pos.immutable(), existing != null ? existing : new NodeSample(count));
                    tracked++;
                    // Reaching the cap commits the partial map and returns at once, using the same
                    // change test as a full scan.
                    if (tracked >= MAX_TRACKED_NODES) {
                        boolean changed = !nodeSamples.keySet().equals(next.keySet());
                        nodeSamples.clear();
                        nodeSamples.putAll(next);
                        setChanged();
                        return changed;
                    }
                }
            }
        }

        boolean changed = !nodeSamples.keySet().equals(next.keySet());
        nodeSamples.clear();
        nodeSamples.putAll(next);
        setChanged();
        return changed;
    }

    /**
     * Updates each tracked sample with its current count, adds count changes to the lifetime
     * totals and pushes one history entry. Returns true when any count changed or any sample still
     * reports a non-zero last rate.
     */
    private boolean sampleInventories() {
        if (level == null) {
            return false;
        }

        boolean changed = false;
        long now = level.getGameTime();
        // Converts ticks to minutes at 20 ticks per second: a 10-tick gap gives 10 / 20 / 60 ≈
        // 0.00833 minutes.
        double minutesElapsed = lastSampleGameTime < 0L ? 0.0 : ((now - lastSampleGameTime) / 20.0) / 60.0;
        lastSampleGameTime = now;

        // Positions whose chunk has unloaded are dropped here rather than at the next rescan.
        nodeSamples.entrySet().removeIf(entry -> !level.isLoaded(entry.getKey()));

        double positiveDelta = 0.0;
        double negativeDelta = 0.0;
        long totalItems = 0L;

        for (var entry : nodeSamples.entrySet()) {
            IItemHandler handler = getItemHandler(entry.getKey());
            // A position that lost its handler keeps its last count and is left out of the deltas
            // and totalItems; the next rescan drops it.
            if (handler == null) {
                continue;
            }

            long before = entry.getValue().getCurrentCount();
            entry.getValue().update(countItems(handler), minutesElapsed, now);
            long after = entry.getValue().getCurrentCount();
            long delta = after - before;
            totalItems += after;

            // Gains and losses are summed separately: one inventory gaining 5 and another losing 3
            // add 5 to cumulativeIn and 3 to cumulativeOut, not a net 2.
            if (delta > 0L) {
                positiveDelta += delta;
            } else if (delta < 0L) {
                negativeDelta += -delta;
            }

            if (before != after || Math.abs(entry.getValue().getLastRatePerMinute()) > 0.0) {
                changed = true;
            }
        }

        cumulativeIn += positiveDelta;
        cumulativeOut += negativeDelta;

        // History stores the snapshot's summed average rates per minute, but the item total comes
        // from this pass. Nodes skipped for a missing handler are absent from totalItems, though
        // their stored count still enters the snapshot.
        MonitorSnapshot snapshot = buildSnapshot();
        pushHistory(snapshot.totalPositive(), snapshot.totalOut(), snapshot.netRate(), totalItems);
        setChanged();
        return changed;
    }

    /**
     * Writes one entry to each of the four parallel arrays at the same slot, then advances the
     * index; once the buffer is full, each write overwrites the oldest entry.
     */
    private void pushHistory(double totalIn, double totalOut, double net, long items) {
        totalInHistory[historyIndex] = totalIn;
        totalOutHistory[historyIndex] = totalOut;
        netHistory[historyIndex] = net;
        itemHistory[historyIndex] = items;

        historyIndex = (historyIndex + 1) % HISTORY_SIZE;
        if (historyCount < HISTORY_SIZE) {
            historyCount++;
        }
    }

    /**
     * Queries the item handler capability with a null side context; a null result means the block
     * exposes no item handler.
     */
    @Nullable
    private IItemHandler getItemHandler(BlockPos pos) {
        if (level == null) {
            return null;
        }
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
    }

    /**
     * Sums raw stack sizes across all slots into a long, ignoring slot capacity and item type:
     * slots holding 64, 10 and nothing give 74.
     */
    private long countItems(IItemHandler handler) {
        long total = 0L;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            total += handler.getStackInSlot(slot).getCount();
        }
        return total;
    }

    /**
     * Runs in two passes. The first builds a BaseNodeView for every tracked position, so the
     * second can look neighbours up by position while inferring transit and role. The list comes
     * back in map order, unsorted, and is empty when there is no level.
     */
    private List<NodeView> buildNodeViews() {
        List<NodeView> nodes = new ArrayList<>();
        if (level == null) {
            return nodes;
        }

        Map<BlockPos, BaseNodeView> base = new HashMap<>();
        long now = level.getGameTime();

        for (var entry : nodeSamples.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = level.getBlockState(pos);
            NodeSample sample = entry.getValue();

            String blockId = describeBlockId(state);
            // Age is Long.MAX_VALUE when the sample was never active, which formatAge prints as
            // never; a last-active time later than now clamps to age 0.
            base.put(pos, new BaseNodeView(
                    pos,
                    state.getBlock().getName().getString(),
                    blockId,
                    classifyGroup(blockId),
                    sample.getCurrentCount(),
                    sample.getAverageRatePerMinute(),
                    worldPosition.distSqr(pos),
                    sample.getLastActiveGameTime() < 0L ? Long.MAX_VALUE : Math.max(0L, now - sample.getLastActiveGameTime())
            ));
        }

        for (BaseNodeView baseNode : base.values()) {
            NeighborFlow flow = scanNeighborFlow(base, baseNode);
            double inferredTransit = computeInferredTransit(baseNode, flow);
            NodeRole role = classifyRole(baseNode, inferredTransit, flow);

            // positiveRate and negativeRate split the averaged rate by sign, so a rate of -8 gives
            // 0 and -8.
            nodes.add(new NodeView(
                    baseNode.pos(),
                    baseNode.name(),
                    baseNode.blockId(),
                    baseNode.group(),
                    baseNode.count(),
                    baseNode.ratePerMinute(),
                    Math.max(0.0, baseNode.ratePerMinute()),
                    Math.min(0.0, baseNode.ratePerMinute()),
                    baseNode.distanceSq(),
                    role,
                    inferredTransit,
                    flow.neighborCount(),
                    baseNode.lastActiveAgeTicks(),
                    List.copyOf(flow.neighborPositions())));
        }

        return nodes;
    }

    /**
     * Gives the registry id as namespace:path, or unknown when the lookup returns null.
     */
    private String describeBlockId(BlockState state) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return key == null ? "unknown" : key.toString();
    }

    /**
     * The first match wins, so test order matters: an id such as create:belt_funnel lands in
     * transport before the funnel test is reached. Other ids go to storage for the
     * functionalstorage namespace or storage words, then transport, then the catch-all inventory.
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
            if (id.contains("vault") || id.contains("stock") || id.contains("packager")) {
                return "storage";
            }
            if (id.contains("basin") || id.contains("spout") || id.contains("crafter")) {
                return "processing";
            }
            if (id.contains("arm")) {
                return "robotics";
            }
            return "create";
        }
        if (id.startsWith("functionalstorage:")) {
            return "storage";
        }
        // Storage words are tested before transport words, so an id containing both chest and
        // hopper counts as storage.
        if (id.contains("chest") || id.contains("barrel") || id.contains("shulker") || id.contains("drawer")) {
            return "storage";
        }
        if (id.contains("hopper") || id.contains("pipe") || id.contains("duct") || id.contains("conveyor")) {
            return "transport";
        }
        return "inventory";
    }

    // Sums the active flow of tracked inventories along the three axes around the center node.
    private NeighborFlow scanNeighborFlow(Map<BlockPos, BaseNodeView> base, BaseNodeView center) {
        double positive = 0.0;
        double negative = 0.0;
        int count = 0;
        List<BlockPos> positions = new ArrayList<>();

        // Only the 12 positions on the three axes within TRANSIT_NEIGHBOR_DISTANCE are checked;
        // the nonZero test rejects every diagonal offset of the 5x5x5 cube.
        for (int dx = -TRANSIT_NEIGHBOR_DISTANCE; dx <= TRANSIT_NEIGHBOR_DISTANCE; dx++) {
            for (int dy = -TRANSIT_NEIGHBOR_DISTANCE; dy <= TRANSIT_NEIGHBOR_DISTANCE; dy++) {
                for (int dz = -TRANSIT_NEIGHBOR_DISTANCE; dz <= TRANSIT_NEIGHBOR_DISTANCE; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }

                    int nonZero = (dx != 0 ? 1 : 0) + (dy != 0 ? 1 : 0) + (dz != 0 ? 1 : 0);
                    if (nonZero > 1) {
                        continue;
                    }

                    BlockPos pos = center.pos().offset(dx, dy, dz);
                    BaseNodeView neighbor = base.get(pos);
                    if (neighbor == null) {
                        continue;
                    }

                    double rate = neighbor.ratePerMinute();
                    // Neighbours at or below 1 per minute in magnitude neither count nor
                    // contribute, so neighborCount covers active neighbours only.
                    if (Math.abs(rate) <= ACTIVE_RATE_EPSILON) {
                        continue;
                    }

                    count++;
                    positions.add(pos);
                    // A gaining neighbour adds its rate to the positive side and a losing one adds
                    // its magnitude to the negative side; past the filter above, one branch always
                    // applies.
                    if (rate > ACTIVE_RATE_EPSILON) {
                        positive += rate;
                    } else if (rate < -ACTIVE_RATE_EPSILON) {
                        negative += -rate;
                    }
                }
            }
        }

        return new NeighborFlow(positive, negative, count, positions);
    }

    // Estimates items passing through a node from the smaller of its neighbours' inflow and outflow.
    private double computeInferredTransit(BaseNodeView node, NeighborFlow flow) {
        // Example: neighbours at +30 and -12 give positive 30 and negative 12.
        double positive = flow.positiveNeighborRate();
        double negative = flow.negativeNeighborRate();

        // No transit is inferred unless nearby items both arrive and leave at more than 1 per
        // minute.
        if (positive <= ACTIVE_RATE_EPSILON || negative <= ACTIVE_RATE_EPSILON) {
            return 0.0;
        }

        // With sides 30 and 12 the ratio is 0.4, above the 0.35 balance threshold.
        double minSide = Math.min(positive, negative);
        double maxSide = Math.max(positive, negative);
        double ratio = maxSide <= 0.0 ? 0.0 : (minSide / maxSide);

        // An idle node between balanced sides gets the full smaller side, so 30 and 12 give 12.
        if (Math.abs(node.ratePerMinute()) <= ACTIVE_RATE_EPSILON && ratio >= TRANSIT_BALANCE_MIN_RATIO) {
            return minSide;
        }

        // An idle node between unbalanced sides gets 90 percent: 30 and 6 (ratio 0.2) give 5.4. A
        // node that is itself active gets the full smaller side whatever the balance.
        return Math.abs(node.ratePerMinute()) <= ACTIVE_RATE_EPSILON ? minSide * 0.9 : minSide;
    }

    /**
     * Tests run in order. An own rate at or below -1 is SOURCE and at or above +1 is SINK, so
     * exactly ±1.0 still classifies by sign, and the later tests see only magnitudes under 1.
     */
    private NodeRole classifyRole(BaseNodeView node, double inferredTransitRate, NeighborFlow flow) {
        if (node.ratePerMinute() <= -ACTIVE_RATE_EPSILON) {
            return NodeRole.SOURCE;
        }
        if (node.ratePerMinute() >= ACTIVE_RATE_EPSILON) {
            return NodeRole.SINK;
        }
        // Example: a node with rate 0, neighbours at +30 and -12 and 2 items stored gets transit
        // 12 and is PASS_THROUGH; with 10 items stored it fails the count test and becomes BUFFER.
        if (Math.abs(node.ratePerMinute()) <= ACTIVE_RATE_EPSILON
                && inferredTransitRate >= PASS_THROUGH_RATE_EPSILON
                && flow.positiveNeighborRate() > ACTIVE_RATE_EPSILON
                && flow.negativeNeighborRate() > ACTIVE_RATE_EPSILON
                && node.count() <= PASS_THROUGH_MAX_STORED_ITEMS) {
            return NodeRole.PASS_THROUGH;
        }
        // Any active neighbour makes an otherwise quiet node BUFFER; with no active neighbours it
        // is IDLE.
        if (flow.positiveNeighborRate() > ACTIVE_RATE_EPSILON || flow.negativeNeighborRate() > ACTIVE_RATE_EPSILON) {
            return NodeRole.BUFFER;
        }
        return NodeRole.IDLE;
    }

    /**
     * Sending with UPDATE_CLIENTS makes the server send the packet from getUpdatePacket, whose tag
     * comes from getUpdateTag.
     */
    private void syncToClient() {
        if (level == null || level.isClientSide) {
            return;
        }
        setChanged();
        BlockState state = getBlockState();
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Carries the full saved state, samples and history included, so the client copy can build the
     * same snapshot and history arrays as the server.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * loadAdditional clears the samples first, so each update replaces the client's node set
     * rather than adding to it.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    /**
     * ClientboundBlockEntityDataPacket.create builds its tag from getUpdateTag.
     */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Example: 1500 gives 1.50k and 2,345,678 gives 2.35M; below 1000 the plain integer is shown.
     */
    private String formatCount(long value) {
        if (value >= 1_000_000L) {
            return String.format(Locale.ROOT, "%.2fM", value / 1_000_000.0);
        }
        if (value >= 1_000L) {
            return String.format(Locale.ROOT, "%.2fk", value / 1_000.0);
        }
        return Long.toString(value);
    }

    /**
     * Scales by magnitude but keeps the sign: -1500 gives -1.50k/min and 12.34 gives 12.3/min.
     */
    private String formatRate(double valuePerMinute) {
        double abs = Math.abs(valuePerMinute);
        if (abs >= 1_000_000.0) {
            return String.format(Locale.ROOT, "%.2fM/min", valuePerMinute / 1_000_000.0);
        }
        if (abs >= 1_000.0) {
            return String.format(Locale.ROOT, "%.2fk/min", valuePerMinute / 1_000.0);
        }
        return String.format(Locale.ROOT, "%.1f/min", valuePerMinute);
    }

    /**
     * Only positive values gain a plus sign; negatives already carry a minus from formatRate, and
     * zero shows 0.0/min.
     */
    private String formatSignedRate(double valuePerMinute) {
        String sign = valuePerMinute > 0.0 ? "+" : "";
        return sign + formatRate(valuePerMinute);
    }

    /**
     * Example: 30 ticks is 1.5s, and 1800 ticks is 90 seconds, shown as 1.5m.
     */
    private String formatAge(long ageTicks) {
        if (ageTicks == Long.MAX_VALUE) {
            return "never";
        }
        double seconds = ageTicks / 20.0;
        if (seconds >= 60.0) {
            return String.format(Locale.ROOT, "%.1fm", seconds / 60.0);
        }
        return String.format(Locale.ROOT, "%.1fs", seconds);
    }

    private String shortPos(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    /**
     * All HISTORY_SIZE slots are written whatever historyCount is, with the index and count
     * alongside, so loading restores the ring order exactly.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("last_sample_game_time", lastSampleGameTime);
        tag.putDouble("cumulative_in", cumulativeIn);
        tag.putDouble("cumulative_out", cumulativeOut);

        tag.putInt("history_index", historyIndex);
        tag.putInt("history_count", historyCount);
        ListTag history = new ListTag();
        for (int i = 0; i < HISTORY_SIZE; i++) {
            CompoundTag historyTag = new CompoundTag();
            historyTag.putDouble("in", totalInHistory[i]);
            historyTag.putDouble("out", totalOutHistory[i]);
            historyTag.putDouble("net", netHistory[i]);
            historyTag.putLong("items", itemHistory[i]);
            history.add(historyTag);
        }
        tag.put("history", history);

        ListTag list = new ListTag();
        for (var entry : nodeSamples.entrySet()) {
            CompoundTag nodeTag = new CompoundTag();
            NodeSample sample = entry.getValue();
            nodeTag.putLong("pos", entry.getKey().asLong());
            nodeTag.putLong("count", sample.getCurrentCount());
            nodeTag.putLong("last_count", sample.getLastCount());
            nodeTag.putDouble("last_rate", sample.getLastRatePerMinute());
            nodeTag.putLong("last_active_game_time", sample.getLastActiveGameTime());
            nodeTag.putInt("rate_count", sample.getRecentRateCount());
            nodeTag.putInt("rate_index", sample.getRecentRateIndex());
            ListTag rateList = new ListTag();
            // rate_sum is recomputed from the copied rates rather than read from the sample.
            double rateSum = 0.0;
            for (double rate : sample.copyRecentRates()) {
                CompoundTag rateTag = new CompoundTag();
                rateTag.putDouble("v", rate);
                rateList.add(rateTag);
                rateSum += rate;
            }
            nodeTag.putDouble("rate_sum", rateSum);
            nodeTag.put("rates", rateList);
            list.add(nodeTag);
        }
        tag.put("nodes", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first means tracked positions absent from the tag are dropped.
        nodeSamples.clear();
        lastSampleGameTime = tag.getLong("last_sample_game_time");
        cumulativeIn = tag.getDouble("cumulative_in");
        cumulativeOut = tag.getDouble("cumulative_out");
        // Out-of-range stored values are brought back into the ring: floorMod wraps the index (92
        // becomes 2, -1 becomes 89) and the count is clamped to 0..90.
        historyIndex = Math.floorMod(tag.getInt("history_index"), HISTORY_SIZE);
        historyCount = Math.max(0, Math.min(tag.getInt("history_count"), HISTORY_SIZE));

        ListTag history = tag.getList("history", Tag.TAG_COMPOUND);
        for (int i = 0; i < HISTORY_SIZE; i++) {
            // A shorter or missing history list leaves the remaining slots zeroed.
            if (i < history.size()) {
                CompoundTag historyTag = history.getCompound(i);
                totalInHistory[i] = historyTag.getDouble("in");
                totalOutHistory[i] = historyTag.getDouble("out");
                netHistory[i] = historyTag.getDouble("net");
                itemHistory[i] = historyTag.getLong("items");
            } else {
                totalInHistory[i] = 0.0;
                totalOutHistory[i] = 0.0;
                netHistory[i] = 0.0;
                itemHistory[i] = 0L;
            }
        }

        ListTag list = tag.getList("nodes", Tag.TAG_COMPOUND);
        for (Tag rawTag : list) {
            // getList with TAG_COMPOUND returns a list of compounds only, so each element can be
            // cast.
            CompoundTag nodeTag = (CompoundTag) rawTag;
            BlockPos pos = BlockPos.of(nodeTag.getLong("pos"));
            long count = nodeTag.getLong("count");
            NodeSample sample = new NodeSample(count);
            ListTag rateList = nodeTag.getList("rates", Tag.TAG_COMPOUND);
            double[] rates = new double[Math.max(0, rateList.size())];
            for (int i = 0; i < rateList.size(); i++) {
                rates[i] = rateList.getCompound(i).getDouble("v");
            }
            // The sample starts from the saved count and then takes the saved rate window; a tag
            // without last_active_game_time gets -1, which buildNodeViews treats as never active.
            sample.loadRates(rates, nodeTag.getInt("rate_count"), nodeTag.getInt("rate_index"), nodeTag.getDouble("rate_sum"), nodeTag.contains("last_active_game_time") ? nodeTag.getLong("last_active_game_time") : -1L);
            nodeSamples.put(pos, sample);
        }
    }

    /**
     * Result for one inventory in one snapshot: its averaged rate, the sign split of that rate,
     * inferred transit, role and the active axis neighbours found.
     */
    public record NodeView(BlockPos pos, String name, String blockId, String group, long count, double ratePerMinute, double positiveRate, double negativeRate, double distanceSq, NodeRole role, double inferredTransitRate, int neighborCount, long lastActiveAgeTicks, List<BlockPos> neighborPositions) {
        /**
         * Example: a rate of -5 with transit 12 gives 12, so pass-through nodes rank by their
         * transit.
         */
        public double effectiveThroughputAbs() {
            return Math.max(Math.abs(ratePerMinute), inferredTransitRate);
        }

        /**
         * True when the node itself moves more than 1 per minute, directly or through transit, or
         * has any active neighbour.
         */
        public boolean isFlowRelevant() {
            return effectiveThroughputAbs() > ACTIVE_RATE_EPSILON || neighborCount > 0;
        }
    }

    public record MonitorSnapshot(List<NodeView> nodes, long totalItems, double totalPositive, double totalOut, double netRate, long passThroughCount, long sourceCount, long sinkCount, long bufferCount, long idleCount, long stalledCount, @Nullable NodeView bottleneck) {
        /**
         * Counts nodes per group in order of first appearance in the sorted node list.
         */
        public Map<String, Integer> groupCounts() {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (NodeView node : nodes) {
                counts.merge(node.group(), 1, Integer::sum);
            }
            return counts;
        }

        @Nullable
        public NodeView bottleneck() {
            return bottleneck;
        }
    }

    /**
     * Per-node data before neighbours are examined; buildNodeViews keeps these in a map so
     * neighbour lookups go by position.
     */
    private record BaseNodeView(BlockPos pos, String name, String blockId, String group, long count, double ratePerMinute, double distanceSq, long lastActiveAgeTicks) {
    }

    /**
     * Summed magnitudes of active neighbours gaining items (positive) and losing items (negative),
     * with their count and positions.
     */
    private record NeighborFlow(double positiveNeighborRate, double negativeNeighborRate, int neighborCount, List<BlockPos> neighborPositions) {
    }
}
