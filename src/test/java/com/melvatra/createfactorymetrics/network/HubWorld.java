package com.melvatra.createfactorymetrics.network;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.ChannelView;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.NodeView;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import standin.Host;
import standin.PlainBlocks;

/** A fresh world with a controller whose link tool the player holds, bound on channel "main"; the hub's requests go through the loop-back. */
final class HubWorld {
    static final BlockPos CTRL = new BlockPos(0, 64, 0);
    final Host host = Host.start();

    HubWorld() {
        host.place(CTRL, host.block("create_factory_metrics:controller"));
        host.hold(tool());
        host.use(CTRL, Direction.UP);
    }

    ItemStack tool() {
        return new ItemStack(host.item("create_factory_metrics:area_selection_tool"));
    }

    /** Places the block at x along the row; kinetic blocks turn, so that they can be tracked. */
    BlockPos place(int x, String id) {
        BlockPos pos = new BlockPos(x, 64, 0);
        host.place(pos, host.block(id));
        if (host.serverBlockEntity(pos) instanceof PlainBlocks.Kinetic kinetic) {
            kinetic.setSpeed(16);
            kinetic.setStressImpact(2);
        }
        return pos;
    }

    /** Points the tool at the channel as the hub's row selection does, then uses it on each block. */
    void track(String channel, BlockPos... blocks) {
        send(new ControllerToolChannelPayload(CTRL, channel));
        for (BlockPos pos : blocks) {
            assertTrue(host.use(pos, Direction.UP).consumesAction(), "track " + pos);
        }
    }

    static void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    ControllerBlockEntity controller() {
        return host.serverBlockEntity(CTRL);
    }

    ControllerBlockEntity.ControllerSnapshot snapshot() {
        return controller().buildSnapshot();
    }

    NodeView node(BlockPos pos) {
        return snapshot().nodes().stream().filter(n -> n.pos().equals(pos)).findFirst().orElseThrow();
    }

    Map<BlockPos, String> channels() {
        return controller().getTrackedBlockChannels();
    }

    List<String> channelNames() {
        return snapshot().channels().stream().map(ChannelView::name).toList();
    }

    String blockName(String id) {
        return host.block(id).getName().getString();
    }
}
