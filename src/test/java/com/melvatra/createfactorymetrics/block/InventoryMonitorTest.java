/*
 * Builds a row of plain inventories around one inventory monitor and checks what the monitor
 * reports after timed scans: the node order, roles, rates, counts, bottleneck, totals and
 * histories. The factory helper places the blocks, fills them and advances ticks, and each test
 * then reads the server block entity. The first test also saves and reloads the monitor and
 * compares it with the client's synced copy. The last test sneak-uses the monitor and compares the
 * chat readout line by line.
 */
package com.melvatra.createfactorymetrics.block;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity.MonitorSnapshot;
import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity.NodeView;
import com.melvatra.createfactorymetrics.data.NodeRole;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.PlainBlocks;

/** Jobs 8 and 9: the monitor's scan, roles, bottleneck, histories, totals, persistence, sync and chat readout. */
class InventoryMonitorTest {
    static final BlockPos M = new BlockPos(0, 64, 0);
    static final BlockPos SOURCE = new BlockPos(2, 64, 0);
    static final BlockPos PASS = new BlockPos(4, 64, 0);
    static final BlockPos SINK = new BlockPos(6, 64, 0);
    static final BlockPos BUFFER = new BlockPos(2, 64, 2);
    /**
     * Offset -8, +8, +8 from the monitor, so it sits on the corner of the 8-block scan cube and is
     * still tracked.
     */
    static final BlockPos IDLE = new BlockPos(-8, 72, 8);
    /**
     * Nine blocks east of the monitor, one past the range, so it never appears among the tracked
     * nodes.
     */
    static final BlockPos FAR = new BlockPos(9, 64, 0);

    /**
     * Source -> (pass) -> sink in a row, a buffer beside the source, an idle chest in the scan cube's corner and one out of
     * range. The first scan is at tick 100; then three 10-tick rounds each take `drain` items from the source and put 4
     * into the sink.
     */
    static Host factory(int passItems, int drain) {
        Host host = Host.start();
        host.place(M, host.block("create_factory_metrics:inventory_monitor"));
        for (BlockPos pos : List.of(SOURCE, PASS, SINK, BUFFER, IDLE, FAR)) {
            host.place(pos, host.block("standin:inventory"));
        }
        PlainBlocks.Inventory source = host.serverBlockEntity(SOURCE);
        PlainBlocks.Inventory sink = host.serverBlockEntity(SINK);
        // The source starts with 64; after three drains of 6 it holds the 46 that the first test
        // expects.
        source.setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 64));
        host.<PlainBlocks.Inventory>serverBlockEntity(PASS).setStackInSlot(0, passItems == 0 ? ItemStack.EMPTY : new ItemStack(Items.IRON_INGOT, passItems));
        host.<PlainBlocks.Inventory>serverBlockEntity(BUFFER).setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 40));
        host.<PlainBlocks.Inventory>serverBlockEntity(IDLE).setStackInSlot(0, new ItemStack(Items.COPPER_INGOT, 7));
        host.<PlainBlocks.Inventory>serverBlockEntity(FAR).setStackInSlot(0, new ItemStack(Items.COPPER_INGOT, 5));
        // The first scan happens here, so every history slot before it stays zero.
        host.tick(100);
        for (int round = 0; round < 3; round++) {
            // With simulate false the items are really removed, so the next sample sees the drop.
            source.extractItem(0, drain, false);
            sink.insertItem(0, new ItemStack(Items.IRON_INGOT, 4), false);
            host.tick(10);
        }
        return host;
    }

    @Test
    void scanClassifiesRolesFindsTheBottleneckAndKeepsHistories() {
        Host host = factory(0, 6);
        InventoryMonitorBlockEntity monitor = host.serverBlockEntity(M);
        MonitorSnapshot s = monitor.buildSnapshot();
        // 10 ticks = 1/120 min: the sink's rates are 0 (first scan), then 480 three times, averaging 360; the source's -540.
        assertEquals(List.of(SOURCE, PASS, SINK, BUFFER, IDLE), s.nodes().stream().map(NodeView::pos).toList());
        assertEquals(List.of(NodeRole.SOURCE, NodeRole.PASS_THROUGH, NodeRole.SINK, NodeRole.BUFFER, NodeRole.IDLE),
                s.nodes().stream().map(NodeView::role).toList());
        // Each 10-tick round is one 120th of a minute, so 4 items give 480/min; the sink's window
        // 0, 480, 480, 480 averages 360, and the source's 0, -720, -720, -720 averages -540.
        assertEquals(List.of(-540.0, 0.0, 360.0, 0.0, 0.0), s.nodes().stream().map(NodeView::ratePerMinute).toList());
        // 64 - 18 = 46 in the source and 3 x 4 = 12 in the sink; the buffer and idle chest keep 40
        // and 7.
        assertEquals(List.of(46L, 0L, 12L, 40L, 7L), s.nodes().stream().map(NodeView::count).toList());
        NodeView pass = s.nodes().get(1);
        assertEquals(List.of(360.0, 2, List.of(SOURCE, SINK)), List.of(pass.inferredTransitRate(), pass.neighborCount(), pass.neighborPositions()));
        // The idle chest never changed, which the snapshot reports as Long.MAX_VALUE.
        assertEquals(List.of(0L, Long.MAX_VALUE), List.of(s.nodes().get(2).lastActiveAgeTicks(), s.nodes().get(4).lastActiveAgeTicks()));
        assertEquals(SINK, s.bottleneck().pos());
        // 46 + 0 + 12 + 40 + 7 = 105 items, and the net rate is 360 - 540.
        assertEquals(List.of(105L, 360.0, 540.0, -180.0), List.of(s.totalItems(), s.totalPositive(), s.totalOut(), s.netRate()));
        assertEquals(List.of(1L, 1L, 1L, 1L, 1L, 2L),
                List.of(s.passThroughCount(), s.sourceCount(), s.sinkCount(), s.bufferCount(), s.idleCount(), s.stalledCount()));

        // One history entry per sample from tick 10 on; nothing was found before the scan at tick 100. No outflow is 0.0, not -0.0.
        double[] zeros = new double[10];
        // Running averages after each round: in (0 + 480) / 2 = 240, then 960 / 3 = 320, then 360;
        // out 720 / 2 = 360, 1440 / 3 = 480, then 540.
        assertArrayEquals(concat(zeros, 240, 320, 360), monitor.getTotalInHistory());
        assertArrayEquals(concat(zeros, 360, 480, 540), monitor.getTotalOutHistory());
        assertArrayEquals(concat(zeros, -120, -160, -180), monitor.getNetHistory());
        // At the first scan 64 + 40 + 7 = 111; each round then loses 6 and gains 4, giving 109,
        // 107 and 105.
        assertArrayEquals(new long[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 111, 109, 107, 105}, monitor.getItemHistory());
        // Lifetime moved is 3 x 4 in and 3 x 6 out.
        assertEquals(List.of(12.0, 18.0), List.of(monitor.getCumulativeIn(), monitor.getCumulativeOut()));

        InventoryMonitorBlockEntity copy = new InventoryMonitorBlockEntity(M, monitor.getBlockState());
        // Saving and reloading must keep the histories and cumulative totals; otherwise the
        // snapshot built from the copy would differ.
        copy.loadWithComponents(monitor.saveWithoutMetadata(host.server().registryAccess()), host.server().registryAccess());
        copy.setLevel(host.server());
        assertEquals(s, copy.buildSnapshot());
        // The client block entity only holds what the server synced to it.
        InventoryMonitorBlockEntity client = host.clientBlockEntity(M);
        for (InventoryMonitorBlockEntity loaded : List.of(copy, client)) {
            assertArrayEquals(monitor.getNetHistory(), loaded.getNetHistory());
            assertArrayEquals(monitor.getItemHistory(), loaded.getItemHistory());
            assertEquals(List.of(12.0, 18.0), List.of(loaded.getCumulativeIn(), loaded.getCumulativeOut()));
        }
    }

    @Test
    void passThroughNeedsAnAlmostEmptyNodeAndUnbalancedNeighboursGiveNinetyPercent() {
        // Draining 12 per round gives the source a window of 0, -1440, -1440, -1440, which
        // averages -1080; the middle inventory keeps 5 items.
        MonitorSnapshot s = factory(5, 12).<InventoryMonitorBlockEntity>serverBlockEntity(M).buildSnapshot();
        NodeView middle = s.nodes().stream().filter(n -> n.pos().equals(PASS)).findFirst().orElseThrow();
        // Neighbours +360 and -1080: ratio 1/3 is under 0.35, so transit is 0.9 x 360; 5 stored items make it a buffer.
        assertEquals(NodeRole.BUFFER, middle.role());
        assertEquals(324.0, middle.inferredTransitRate(), 1e-9);
        // The sink stays the bottleneck even though the middle inventory is now a buffer.
        assertEquals(SINK, s.bottleneck().pos());
    }

    @Test
    void sneakUseSendsTheReadout() {
        Host host = factory(0, 6);
        host.hold(ItemStack.EMPTY);
        host.sneak(true);
        // With an empty hand, a sneaking use returns CONSUME and sends the readout.
        assertEquals(InteractionResult.CONSUME, host.use(M, Direction.UP));
        host.sneak(false);
        // The readout samples once more with no time passed: a 0 rate joins each window (sink 1440/5, source -2160/5).
        assertEquals(List.of(
                "[Create: Factory Metrics] Inventory Monitor",
                "Range: 8 blocks | Tracked inventories: 5",
                "Total items: 105 | In: +288.0/min | Out: 432.0/min | Net: -144.0/min",
                "Lifetime moved | In 12 | Out 18 | Bottleneck: Plain Inventory @ 6,64,0 ~ 288.0/min",
                "- [SOURCE] Plain Inventory @ 2,64,0 | type=inventory | items=46 | rate=-432.0/min | age=0.0s",
                "- [PASS-THROUGH] Plain Inventory @ 4,64,0 | type=inventory | items=0 | transit≈288.0/min | age=never",
                "- [SINK] Plain Inventory @ 6,64,0 | type=inventory | items=12 | rate=+288.0/min | age=0.0s",
                "- [BUFFER] Plain Inventory @ 2,64,2 | type=inventory | items=40 | rate=0.0/min | age=never",
                "- [IDLE] Plain Inventory @ -8,72,8 | type=inventory | items=7 | rate=0.0/min | age=never"),
                host.player().messages().stream().map(Component::getString).toList());
    }

    /**
     * Copies head into a longer array and appends tail after it, so expected histories can be
     * written as ten zeros plus the sampled values.
     */
    static double[] concat(double[] head, double... tail) {
        double[] out = java.util.Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, out, head.length, tail.length);
        return out;
    }
}
