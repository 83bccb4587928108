/*
 * Checks that the block id alone decides the group a tracked block gets, in the controller and in
 * the inventory monitor. The static block registers one InventoryBlock under each id in IDS, so
 * every test block holds the same item inventory and only the id differs. The test places one
 * block per id in a row and tries to track each with a bound link tool. It then ticks 100 so both
 * entities sample, and compares each position's controller group and monitor group with the
 * expected pair. A position the controller holds no node for reads as "-", and the tool must have
 * refused it with FAIL.
 */
package com.melvatra.createfactorymetrics.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.PlainBlocks;

/** Group classification by block id, in the controller (which also gates the adapters by group) and in the monitor. */
class GroupRulesTest {
    /** Block id -> "controller group, or '-' when it takes no node from an item inventory there" + " " + monitor group. */
    private static final Map<String, String> IDS = new LinkedHashMap<>();

    static {
        // Insertion order is kept, so the final comparison lines up with the order of placement.
        IDS.put("create:belt_funnel", "transport transport");
        IDS.put("create:brass_funnel", "io io");
        IDS.put("create:item_vault", "- storage");
        IDS.put("create:spout", "processing processing");
        IDS.put("create:mechanical_arm", "- robotics");
        IDS.put("functionalstorage:oak_pipe", "storage storage");
        IDS.put("standin:chest_pipe", "transport storage");
        IDS.put("standin:battery", "- inventory");
        IDS.put("standin:item_tank", "- inventory");
        // Host is started before each id gets its own InventoryBlock in the block registry; this
        // runs once, when the class loads.
        Host.start();
        IDS.keySet().forEach(id -> Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(id), new InventoryBlock()));
    }

    /** An item inventory under another block id. */
    static final class InventoryBlock extends Block implements EntityBlock {
        InventoryBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // Every id gets the same item inventory type, so only the id can change the outcome.
            return new PlainBlocks.Inventory(pos, state);
        }
    }

    @Test
    void blockIdsDecideTheGroupAndWhichNodesTheControllerTakes() {
        Host host = Host.start();
        BlockPos controllerPos = new BlockPos(0, 64, -6);
        BlockPos monitorPos = new BlockPos(0, 64, 0);
        host.place(controllerPos, host.block("create_factory_metrics:controller"));
        host.place(monitorPos, host.block("create_factory_metrics:inventory_monitor"));
        host.hold(new ItemStack(host.item("create_factory_metrics:area_selection_tool")));
        host.use(controllerPos, Direction.UP);
        List<BlockPos> positions = new ArrayList<>();
        List<InteractionResult> tracked = new ArrayList<>();
        for (String id : IDS.keySet()) {
            // x runs from -4 upward, one block per id, at z 3, apart from the monitor at the
            // origin and the controller at z -6.
            BlockPos pos = new BlockPos(positions.size() - 4, 64, 3);
            positions.add(pos);
            host.place(pos, host.block(id));
            tracked.add(host.use(pos, Direction.UP));
        }
        host.tick(100);

        ControllerBlockEntity.ControllerSnapshot hub = host.<ControllerBlockEntity>serverBlockEntity(controllerPos).buildSnapshot();
        InventoryMonitorBlockEntity.MonitorSnapshot monitor = host.<InventoryMonitorBlockEntity>serverBlockEntity(monitorPos).buildSnapshot();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            BlockPos pos = positions.get(i);
            // A position with no controller node maps to "-". The monitor must hold every
            // position, so orElseThrow fails the test otherwise.
            String hubGroup = hub.nodes().stream().filter(n -> n.pos().equals(pos)).map(n -> n.group()).findFirst().orElse("-");
            String monitorGroup = monitor.nodes().stream().filter(n -> n.pos().equals(pos)).map(n -> n.group()).findFirst().orElseThrow();
            // Refused ids must show FAIL from the tool, and accepted ones CONSUME.
            assertEquals(hubGroup.equals("-") ? InteractionResult.FAIL : InteractionResult.CONSUME, tracked.get(i));
            seen.add(hubGroup + " " + monitorGroup);
        }
        // Compares all pairs at once, in IDS order.
        assertEquals(new ArrayList<>(IDS.values()), seen);
    }
}
