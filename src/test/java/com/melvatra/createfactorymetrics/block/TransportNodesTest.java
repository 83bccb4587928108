package com.melvatra.createfactorymetrics.block;

import static com.melvatra.createfactorymetrics.block.ControllerWorldTest.C;
import static com.melvatra.createfactorymetrics.block.ControllerWorldTest.node;
import static com.melvatra.createfactorymetrics.block.ControllerWorldTest.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.ControllerSnapshot;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.NodeView;
import com.melvatra.createfactorymetrics.data.NodeType;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.PlainBlocks;

/** Job 6 for the item blocks the adapter reads through their own members: a hopper's cooldown, Create's chute, depot, funnel and basin. */
class TransportNodesTest {
    static final Map<String, BlockPos> AT = Map.of("minecraft:hopper", new BlockPos(2, 64, 0), "create:chute", new BlockPos(4, 64, 0),
            "create:depot", new BlockPos(6, 64, 0), "create:andesite_funnel", new BlockPos(8, 64, 0));

    /** Name, count, last rate per minute and contents (id and amount) as the hub gets them. */
    private static List<Object> seen(ControllerSnapshot s, String id) {
        NodeView n = node(s, AT.get(id));
        return List.of(n.name(), n.currentCount(), n.lastRatePerMinute(), n.contents().stream().map(c -> c.id() + " " + c.amount()).toList());
    }

    @Test
    void hopperOnCooldownChuteDepotAndMovingFunnelReportTheirOwnCountsRatesAndContents() {
        Host host = Host.start();
        host.place(C, host.block("create_factory_metrics:controller"));
        AT.forEach((id, pos) -> host.place(pos, host.block(id)));
        PlainBlocks.Hopper hopper = host.serverBlockEntity(AT.get("minecraft:hopper"));
        hopper.items().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 3));
        hopper.setCooldown(8);
        host.<ChuteBlockEntity>serverBlockEntity(AT.get("create:chute")).setItem(new ItemStack(Items.COBBLESTONE, 16));
        host.<DepotBlockEntity>serverBlockEntity(AT.get("create:depot")).setHeldItem(new ItemStack(Items.COPPER_INGOT, 5));
        FunnelBlockEntity funnel = host.serverBlockEntity(AT.get("create:andesite_funnel"));
        funnel.setFilter(new ItemStack(Items.IRON_INGOT));
        funnel.setFlapOffset(0.5f);

        host.hold(tool(host));
        host.use(C, Direction.UP);
        for (BlockPos pos : AT.values()) {
            assertEquals(InteractionResult.CONSUME, host.use(pos, Direction.UP), pos.toString());
        }
        host.tick(20);
        ControllerBlockEntity controller = host.serverBlockEntity(C);
        assertEquals(List.of("Hopper", 3L, 0.0, List.of("minecraft:iron_ingot 3")), seen(controller.buildSnapshot(), "minecraft:hopper"));
        // The hopper passes its iron on and is still on cooldown: that counts as one item moved, not the 3 lost.
        hopper.items().setStackInSlot(0, ItemStack.EMPTY);
        host.tick(20);
        ControllerSnapshot s = controller.buildSnapshot();
        assertEquals(List.of("Hopper", 0L, 60.0, List.of()), seen(s, "minecraft:hopper"));
        // Chute and depot hold their stack: counted, never moving. The moving funnel counts one item per sample under its filter's item.
        assertEquals(List.of("Chute", 16L, 0.0, List.of("minecraft:cobblestone 16")), seen(s, "create:chute"));
        assertEquals(List.of("Depot", 5L, 0.0, List.of("minecraft:copper_ingot 5")), seen(s, "create:depot"));
        assertEquals(List.of("Andesite Funnel", 0L, 60.0, List.of("minecraft:iron_ingot 0")), seen(s, "create:andesite_funnel"));
    }

    @Test
    void aBasinIsAnItemNodeIdleWhileEmptyWhoseContentsGiveTheProcessingRates() {
        Host host = Host.start();
        BlockPos at = new BlockPos(2, 64, 2);
        host.place(C, host.block("create_factory_metrics:controller"));
        host.place(at, host.block("create:basin"));
        BasinBlockEntity basin = host.serverBlockEntity(at);
        host.hold(tool(host));
        host.use(C, Direction.UP);
        assertEquals(InteractionResult.CONSUME, host.use(at, Direction.UP));
        ControllerBlockEntity controller = host.serverBlockEntity(C);
        host.tick(40);
        NodeView idle = node(controller.buildSnapshot(), at);
        assertEquals(List.of(NodeType.ITEM, "processing", false, 0.0), List.of(idle.type(), idle.group(), idle.active(), idle.lastRatePerMinute()));
        // Iron comes in: the basin's contents grow, which is processing input.
        basin.getInputInventory().set(0, new ItemStack(Items.IRON_INGOT, 6));
        host.tick(20);
        ControllerSnapshot in = controller.buildSnapshot();
        assertEquals(List.of(360.0, 0.0), List.of(in.processingInputRatePerMinute(), in.processingOutputRatePerMinute()));
        // It is used up and 2 come out: once the average rate turns negative, the flow counts as output.
        basin.getInputInventory().set(0, ItemStack.EMPTY);
        basin.getOutputInventory().set(0, new ItemStack(Items.IRON_INGOT, 2));
        host.tick(40);
        ControllerSnapshot out = controller.buildSnapshot();
        assertEquals(List.of(0.0, 480 * Math.exp(-1.0 / 24)), List.of(out.processingInputRatePerMinute(), out.processingOutputRatePerMinute()));
    }
}
