/*
 * Drives a controller and an inventory monitor through Host's server and client worlds. The tests
 * place the blocks, bind and use the link tool, tick the server so the controller samples, and
 * read results from buildSnapshot() and from saved NBT. factory() builds the scene two tests
 * share: six tracked blocks on channels main and power, sampled twice 20 ticks apart, with counts
 * changed and one chunk unloaded between the samples. node() and save() read results, and runs()
 * expands the run lists used for the long history check. Samples come every 20 ticks, so a change
 * of n per interval is 60n per minute.
 */
package com.melvatra.createfactorymetrics.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.ContentView;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.ControllerSnapshot;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.NodeView;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.StressLinkView;
import com.melvatra.createfactorymetrics.data.NodeType;
import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.PlainBlocks;

/** Jobs 3 to 7: placing, the link tool, sampling through the four adapters, persistence and sync. */
class ControllerWorldTest {
    /**
     * FAR at x 20 lies in a different chunk (x 16 to 31) from every other position here, so its
     * chunk can be unloaded on its own.
     */
    static final BlockPos C = new BlockPos(0, 64, 0);
    static final BlockPos INV = new BlockPos(2, 64, 0);
    static final BlockPos TANK = new BlockPos(0, 64, 2);
    static final BlockPos CELL = new BlockPos(0, 64, 4);
    static final BlockPos GEN = new BlockPos(6, 64, 0);
    static final BlockPos USER = new BlockPos(7, 64, 0);
    static final BlockPos FAR = new BlockPos(20, 64, 0);

    /**
     * Returns a fresh, unbound link tool on each call.
     */
    static ItemStack tool(Host host) {
        return new ItemStack(host.item("create_factory_metrics:area_selection_tool"));
    }

    @Test
    void placedBlocksGetTheirBlockEntitiesAndTheServerTickerSamples() {
        Host host = Host.start();
        BlockPos monitor = new BlockPos(0, 64, 9);
        host.place(C, host.block("create_factory_metrics:controller"));
        host.place(monitor, host.block("create_factory_metrics:inventory_monitor"));
        host.place(INV, host.block("standin:inventory"));
        ControllerBlockEntity controller = assertInstanceOf(ControllerBlockEntity.class, host.serverBlockEntity(C));
        assertInstanceOf(ControllerBlockEntity.class, host.clientBlockEntity(C));
        assertInstanceOf(InventoryMonitorBlockEntity.class, host.serverBlockEntity(monitor));
        assertInstanceOf(InventoryMonitorBlockEntity.class, host.clientBlockEntity(monitor));
        // Tracks directly, without the tool, on channel main.
        controller.toggleTrackedBlock(INV, "main");

        // The controller's first sample falls on tick 20, so its stored time is still -1 after 19
        // ticks, while the monitor already holds one history entry.
        host.tick(19);
        assertEquals(-1L, save(controller).getLong("last_sample_game_time"));
        assertEquals(1, save(host.serverBlockEntity(monitor)).getInt("history_count"));
        host.tick(1);
        assertEquals(20L, save(controller).getLong("last_sample_game_time"));
        assertEquals(2, save(host.serverBlockEntity(monitor)).getInt("history_count"));
        // Only the server ticks; the client copies learn it from the block update.
        assertEquals(20L, save(host.clientBlockEntity(C)).getLong("last_sample_game_time"));
        assertEquals(2, save(host.clientBlockEntity(monitor)).getInt("history_count"));
    }

    @Test
    void linkToolBindsTracksUntracksAndRefuses() {
        Host host = Host.start();
        host.place(C, host.block("create_factory_metrics:controller"));
        host.place(INV, host.block("standin:inventory"));
        ControllerBlockEntity controller = host.serverBlockEntity(C);

        host.hold(tool(host));
        assertEquals(InteractionResult.FAIL, host.use(INV, Direction.UP), "unbound tool");
        // The channel is set before the tool is used on the controller, so the binding stores
        // "ores".
        AreaSelectionToolItem.setSelectedChannel(host.player().getMainHandItem(), "ores");
        assertEquals(InteractionResult.CONSUME, host.use(C, Direction.UP));
        // The binding lives in the stack's custom data: the packed position, the dimension id and
        // the channel.
        CompoundTag data = host.player().getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals(C.asLong(), data.getLong("controller_pos"));
        assertEquals("minecraft:overworld", data.getString("controller_dim"));
        assertEquals("ores", data.getString("channel"));
        // Read back from the local player's stack on the client side.
        assertEquals(C, AreaSelectionToolItem.getBoundControllerPos(host.localPlayer().getMainHandItem(), host.client()));

        // Using the tool on the same block twice toggles it: first tracked on "ores", then
        // removed.
        assertEquals(InteractionResult.CONSUME, host.use(INV, Direction.UP));
        assertEquals(Map.of(INV, "ores"), controller.getTrackedBlockChannels());
        assertEquals(InteractionResult.CONSUME, host.use(INV, Direction.UP));
        assertEquals(Map.of(), controller.getTrackedBlockChannels());
        assertEquals(InteractionResult.FAIL, host.use(new BlockPos(3, 64, 3), Direction.UP), "air: no adapter reads it");
        assertFalse(controller.toggleTrackedBlock(C, "main"), "the controller's own position");
        // With a cap of one node, a second block is refused.
        CompoundTag capped = save(controller);
        // The cap is set by editing the saved tag and loading it back into the live entity.
        capped.putInt("max_nodes", 1);
        controller.loadWithComponents(capped, host.server().registryAccess());
        host.place(TANK, host.block("standin:tank"));
        assertEquals(InteractionResult.CONSUME, host.use(INV, Direction.UP));
        assertEquals(InteractionResult.FAIL, host.use(TANK, Direction.UP), "node cap");
        assertEquals(List.of(INV), controller.getTrackedBlockPositions());
        // Untracks INV again so the controller is empty for the dimension and unload checks that
        // follow.
        host.use(INV, Direction.UP);

        // A nether level holds a controller at the same position as the bound one. The tool names
        // the overworld, so using it from the nether must fail and leave the nether controller
        // untracked.
        ServerLevel nether = new ServerLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether")));
        nether.setBlockAndUpdate(INV, host.block("standin:inventory").defaultBlockState());
        nether.setBlockAndUpdate(C, host.block("create_factory_metrics:controller").defaultBlockState());
        ServerPlayer traveller = new ServerPlayer(nether);
        traveller.setItemInHand(InteractionHand.MAIN_HAND, host.player().getMainHandItem().copy());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(INV), Direction.UP, INV, false);
        assertEquals(InteractionResult.FAIL, traveller.getMainHandItem().useOn(new UseOnContext(traveller, InteractionHand.MAIN_HAND, hit)));
        assertEquals(Map.of(), ((ControllerBlockEntity) nether.getBlockEntity(C)).getTrackedBlockChannels());

        // The bound controller's chunk is unloaded, so tracking fails even in the right dimension.
        host.server().unloadChunk(C);
        assertEquals(InteractionResult.FAIL, host.use(INV, Direction.UP), "controller not loaded");
        assertEquals(Map.of(), controller.getTrackedBlockChannels());
    }

    /** A controller tracking an inventory, a tank, an energy cell, a stress source and user, and an inventory whose chunk unloads; sampled at ticks 20 and 40. */
    static Host factory() {
        Host host = Host.start();
        host.place(C, host.block("create_factory_metrics:controller"));
        for (BlockPos pos : List.of(INV, FAR)) {
            host.place(pos, host.block("standin:inventory"));
        }
        host.place(TANK, host.block("standin:tank"));
        host.place(CELL, host.block("standin:energy_cell"));
        host.place(GEN, host.block("create:shaft"));
        host.place(USER, host.block("create:shaft"));
        PlainBlocks.Inventory inv = host.serverBlockEntity(INV);
        PlainBlocks.Tank tank = host.serverBlockEntity(TANK);
        PlainBlocks.EnergyCell cell = host.serverBlockEntity(CELL);
        PlainBlocks.Kinetic gen = host.serverBlockEntity(GEN);
        PlainBlocks.Kinetic user = host.serverBlockEntity(USER);
        // The shafts give the stress numbers the snapshot expects: the generator's capacity is 32
        // × 16 = 512 and the user's draw is 32 × 4 = 128, even though the user's speed is -32.
        inv.setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 10));
        tank.setAmount(1000);
        cell.setEnergy(5000);
        gen.setSpeed(32);
        gen.setAddedCapacity(16);
        user.setSpeed(-32);
        user.setStressImpact(4);

        host.hold(tool(host));
        // The fresh tool has no channel set, and these four blocks end up on main, as the
        // snapshot's channel list shows.
        host.use(C, Direction.UP);
        for (BlockPos pos : List.of(INV, TANK, CELL, FAR)) {
            assertEquals(InteractionResult.CONSUME, host.use(pos, Direction.UP));
        }
        // Changing the held tool's channel puts both shafts on power.
        AreaSelectionToolItem.setSelectedChannel(host.player().getMainHandItem(), "power");
        host.use(GEN, Direction.UP);
        host.use(USER, Direction.UP);
        ControllerBlockEntity controller = host.serverBlockEntity(C);
        controller.applyNodeCustomLabel(GEN, "Turbine");

        // The first sample, at game time 20, takes the starting counts; the changes below appear
        // in the second sample at 40.
        host.tick(20);
        inv.setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 15));
        inv.setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 20));
        tank.setAmount(4000);
        cell.setEnergy(8000);
        user.setOverStressed(true);
        // FAR's chunk unloads before the second sample, so that node reads as neither loaded nor
        // active.
        host.server().unloadChunk(FAR);
        host.tick(20);
        return host;
    }

    @Test
    void samplingTurnsCountsIntoRatesHistoriesChannelsAndStress() {
        Host host = factory();
        ControllerSnapshot s = host.<ControllerBlockEntity>serverBlockEntity(C).buildSnapshot();
        // One sample interval is 20 ticks = 1/60 min; the first sample has no interval, so its rates are 0.
        assertEquals(List.of(CELL, INV, FAR, TANK, USER, GEN), s.nodes().stream().map(NodeView::pos).toList());

        NodeView inv = node(s, INV);
        // The count sums all stacks: 10 iron first, then 15 iron + 20 cobblestone = 35, a delta of
        // 25. That is 25 × 60 = 1500/min, averaged with the first sample's 0 to give 750.
        assertEquals(List.of(10L, 35L, 25L), List.of(inv.lastCount(), inv.currentCount(), inv.lastDelta()));
        assertEquals(List.of(0.0, 1500.0), inv.rateHistory());
        assertEquals(750.0, inv.averageRatePerMinute(), 1e-9);
        // Effective item flow sums the per-item throughput: iron +5 in one interval = 300/min, new cobblestone 0.
        assertEquals(300.0, inv.effectiveFlowPerMinute(), 1e-9);
        assertEquals(List.of(0.0, 300.0), inv.itemFilteredThroughputHistory());
        // The contents list cobblestone before iron, so index 0 is cobblestone.
        ContentView cobble = inv.contents().get(0);
        ContentView iron = inv.contents().get(1);
        // Cobblestone first appears in the second sample, so its delta and rate are 0.
        assertEquals(List.of("minecraft:cobblestone", 20L, 0L, 0.0), List.of(cobble.id(), cobble.amount(), cobble.delta(), cobble.ratePerMinute()));
        assertEquals(List.of("minecraft:iron_ingot", 15L, 5L), List.of(iron.id(), iron.amount(), iron.delta()));
        assertEquals(List.of(0.0, 300.0), iron.throughputHistory());
        assertEquals(List.of(10.0, 15.0), iron.amountHistory());

        NodeView tank = node(s, TANK);
        assertEquals(List.of(NodeType.FLUID, "fluid", 4000L), List.of(tank.type(), tank.group(), tank.currentCount()));
        // The tank went from 1000 to 4000 mB, 3000 per interval or 180000/min, averaged with the
        // first 0 to give 90000.
        assertEquals(90000.0, tank.averageRatePerMinute(), 1e-6);
        // The cell always reports movement 1, so its rate is 1 per interval: 60/min, averaged with the first 0.
        NodeView cell = node(s, CELL);
        assertEquals(List.of(NodeType.ENERGY, "energy", 8000L), List.of(cell.type(), cell.group(), cell.currentCount()));
        assertEquals(List.of(60.0, 30.0, 30.0), List.of(cell.lastRatePerMinute(), cell.averageRatePerMinute(), cell.effectiveFlowPerMinute()));

        NodeView gen = node(s, GEN);
        NodeView user = node(s, USER);
        assertEquals(List.of(NodeType.STRESS, "kinetics", "Turbine", 512L), List.of(gen.type(), gen.group(), gen.name(), gen.currentCount()));
        // The generator's effective flow, 32, matches its speed.
        assertEquals(List.of(512.0, 0.0, 32.0), List.of(gen.totalStressCapacity(), gen.totalStressUsed(), gen.effectiveFlowPerMinute()));
        assertEquals(List.of(128.0, 0.0, true), List.of(user.totalStressUsed(), user.totalStressCapacity(), user.overStressed()));
        assertEquals(ControllerBlockEntity.StressRole.PRODUCER, gen.stressRole());
        assertEquals(ControllerBlockEntity.StressRole.CONSUMER, user.stressRole());
        // The user is listed first (by name), yet the link runs from the producer to the consumer.
        assertEquals(List.of(new StressLinkView(GEN, USER, 128.0)), s.stressLinks());
        // FAR stays tracked but was unloaded before the second sample.
        NodeView far = node(s, FAR);
        assertEquals(List.of(false, false), List.of(far.loaded(), far.active()));

        // Energy counts with the items; the totals use effective flow, the history the nodes' averages.
        assertEquals(List.of(8035L, 4000L, 6L, 5L, 5L),
                List.of(s.totalItemCount(), s.totalFluidAmount(), s.trackedBlockCount(), s.activeNodeCount(), s.loadedNodeCount()));
        // The item total is the inventory's 300 plus the cell's 30, and the fluid total is the
        // tank alone.
        assertEquals(List.of(330.0, 90000.0, 128.0, 512.0),
                List.of(s.totalItemRatePerMinute(), s.totalFluidRatePerMinute(), s.totalStressUsed(), s.totalStressCapacity()));
        // The history adds the nodes' averages instead: 750 + 30 = 780.
        assertEquals(List.of(0.0, 780.0), s.itemRateHistory());
        assertEquals(List.of(0.0, 90000.0), s.fluidRateHistory());

        assertEquals(List.of("main", "power"), s.channels().stream().map(ControllerBlockEntity.ChannelView::name).toList());
        ControllerBlockEntity.ChannelView main = s.channels().get(0);
        ControllerBlockEntity.ChannelView power = s.channels().get(1);
        // Main holds INV, TANK, CELL and FAR, and FAR is the inactive one.
        assertEquals(List.of(4, 3, 330.0, 90000.0), List.of(main.nodeCount(), main.activeNodeCount(), main.itemRatePerMinute(), main.fluidRatePerMinute()));
        // Channel histories add per-sample values rather than averages: iron throughput 300 + the
        // cell's 60 = 360, and the tank's 180000.
        assertEquals(List.of(0.0, 360.0), main.itemRateHistory());
        assertEquals(List.of(0.0, 180000.0), main.fluidRateHistory());
        // The channel's item list puts the fastest-moving item first.
        assertEquals(List.of("minecraft:iron_ingot", "minecraft:cobblestone"), main.contents().stream().map(ContentView::id).toList());
        // The generator shows its custom label, while the unlabelled user shows "Shaft".
        assertEquals(List.of(2, 128.0, 512.0, "Turbine", "Shaft"),
                List.of(power.nodeCount(), power.stressUsed(), power.stressCapacity(), power.topStressGenName(), power.topStressUseName()));
    }

    @Test
    void channelHistoriesPutEachSourcesNewestEntryInTheNewestSlot() {
        Host host = Host.start();
        BlockPos tank2 = new BlockPos(0, 64, 6);
        host.place(C, host.block("create_factory_metrics:controller"));
        host.place(INV, host.block("standin:inventory"));
        host.place(TANK, host.block("standin:tank"));
        host.place(tank2, host.block("standin:tank"));
        PlainBlocks.Inventory inv = host.serverBlockEntity(INV);
        PlainBlocks.Tank t1 = host.serverBlockEntity(TANK);
        PlainBlocks.Tank t2 = host.serverBlockEntity(tank2);
        host.hold(tool(host));
        AreaSelectionToolItem.setSelectedChannel(host.player().getMainHandItem(), "ores");
        host.use(C, Direction.UP);
        host.use(INV, Direction.UP);
        host.use(TANK, Direction.UP);
        // 185 samples (game time 3700): 2 iron (120/min), T1 50 mB (3000/min) and T2 80 mB (4800/min) per interval;
        // T2 is tracked at game time 1000, so its first sample is the channel's 51st.
        for (int sample = 1; sample <= 185; sample++) {
            if (sample == 51) {
                host.use(tank2, Direction.UP);
            }
            // The slot advances every 32 samples, so 185 samples use slots 0 to 5 and no stack
            // passes 64 iron (slot 5 ends at 50).
            inv.insertItem((sample - 1) / 32, new ItemStack(Items.IRON_INGOT, 2), false);
            // Tying the amounts to the sample number makes every interval's change exactly 50 and
            // 80 mB, including T2's before it is tracked.
            t1.setAmount(50 * sample);
            t2.setAmount(80 * sample);
            host.tick(20);
        }
        ControllerBlockEntity.ChannelView ores = host.<ControllerBlockEntity>serverBlockEntity(C).buildSnapshot().channels().get(0);
        // Item contents keep their newest 120 entries: samples 66 to 185, all 120/min (the first sample has no interval).
        assertEquals(runs(65, 0, 120, 120), ores.itemRateHistory().stream().map(Math::round).toList());
        // Each slot sums both tanks: one 0, then 49 slots of T1's 3000 alone, then 135 slots of
        // 3000 + 4800 = 7800, for 1 + 49 + 135 = 185 in all.
        assertEquals(runs(1, 0, 49, 3000, 135, 7800), ores.fluidRateHistory().stream().map(Math::round).toList());
    }

    /** Runs of equal values: count, value, count, value... */
    static List<Long> runs(long... countsAndValues) {
        List<Long> values = new ArrayList<>();
        for (int i = 0; i < countsAndValues.length; i += 2) {
            // Arguments come in pairs. For example, runs(2, 0, 1, 5) gives [0, 0, 5].
            values.addAll(Collections.nCopies((int) countsAndValues[i], countsAndValues[i + 1]));
        }
        return values;
    }

    @Test
    void controllerStateRoundTripsAndReachesTheClientCopy() {
        Host host = factory();
        ControllerBlockEntity controller = host.serverBlockEntity(C);
        // Sets the chart timeframe to 3, the rate unit to 0 and smoothing to 4, which the snapshot
        // later reports.
        controller.applyChartPreferences(3, 0, 4);
        controller.toggleItemChartContentDisabled(INV, "minecraft:iron_ingot");
        // The first declared empty channel is named ch1, and it lists ahead of main and power.
        assertEquals("ch1", controller.addDeclaredEmptyChannel());
        CompoundTag tag = save(controller);

        // A new entity at the same position and state loads the tag, and saving it again must give
        // the identical tag.
        ControllerBlockEntity copy = new ControllerBlockEntity(C, controller.getBlockState());
        copy.loadWithComponents(tag, host.server().registryAccess());
        assertEquals(tag, save(copy));
        // With the level attached, the copy's snapshot must equal the live controller's.
        copy.setLevel(host.server());
        ControllerSnapshot s = copy.buildSnapshot();
        assertEquals(controller.buildSnapshot(), s);
        assertEquals(List.of(3, 0, 4), List.of(s.chartTimeframe(), s.chartRateUnit(), s.chartSmoothing()));
        assertEquals(List.of("ch1", "main", "power"), s.channels().stream().map(ControllerBlockEntity.ChannelView::name).toList());
        assertEquals(List.of("minecraft:iron_ingot"), node(s, INV).chartDisabledItemContentIds());
        // Iron left out of the chart: the inventory's flow is cobblestone's 0, the total the cell's 30.
        assertEquals(List.of(0.0, 30.0), List.of(node(s, INV).effectiveFlowPerMinute(), s.totalItemRatePerMinute()));

        // Every change was sent as a block update: the client copy holds the same state.
        ControllerBlockEntity client = host.clientBlockEntity(C);
        assertEquals(tag, save(client));
        assertEquals(6, client.buildSnapshot().nodes().size());

        // Out-of-range stored values are brought back into range on load.
        tag.putInt("chart_timeframe", 9);
        tag.putInt("rate_buffer_size", 500);
        tag.putInt("sample_interval_ticks", 0);
        copy.loadWithComponents(tag, host.server().registryAccess());
        s = copy.buildSnapshot();
        // The expected values are the clamped ones: timeframe 9 becomes 4 and interval 0 becomes
        // 1. rate_buffer_size 500 is loaded but not asserted directly.
        assertEquals(List.of(4, 1, 6.0), List.of(s.chartTimeframe(), s.sampleIntervalTicks(), s.smoothingWindowSeconds()));
    }

    /**
     * Throws when no node sits at pos, so a missing node fails the test.
     */
    static NodeView node(ControllerSnapshot snapshot, BlockPos pos) {
        return snapshot.nodes().stream().filter(n -> n.pos().equals(pos)).findFirst().orElseThrow();
    }

    static CompoundTag save(net.minecraft.world.level.block.entity.BlockEntity be) {
        // Passes null registry access when no level is attached, which lets the freshly built copy
        // be saved before setLevel.
        return be.saveWithoutMetadata(be.getLevel() == null ? null : be.getLevel().registryAccess());
    }
}
