/*
 * A client request to stop tracking one block on a controller. It carries the controller's
 * position and the target block's position. On the server thread, the controller is looked up
 * through the shared load and reach check, and only a controller found there is asked to remove
 * the target.
 */
package com.melvatra.createfactorymetrics.network;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerTrackedBlockRemovePayload(BlockPos controllerPos, BlockPos targetPos) implements CustomPacketPayload {
    public static final Type<ControllerTrackedBlockRemovePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_tracked_block_remove"));
    /**
     * Both positions use the same codec, so their order here, controller first and target second,
     * is what tells them apart on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerTrackedBlockRemovePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ControllerTrackedBlockRemovePayload::controllerPos,
            BlockPos.STREAM_CODEC, ControllerTrackedBlockRemovePayload::targetPos,
            ControllerTrackedBlockRemovePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ControllerTrackedBlockRemovePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Load and reach are checked for the controller position only; targetPos is passed on
            // as received.
            var be = ModNetwork.reachableBlockEntity(ctx.player(), p.controllerPos);
            if (be instanceof ControllerBlockEntity controller) {
                controller.removeTrackedBlock(p.targetPos);
            }
        });
    }
}
