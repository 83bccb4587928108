/*
 * Carries only a controller position and asks that controller to refresh its nodes. The codec is a
 * single-field composite over BlockPos. handle queues the work on the main game thread, resolves
 * the block entity through ModNetwork.reachableBlockEntity for the sending player, and calls
 * refreshNodes only when a ControllerBlockEntity comes back.
 */
package com.melvatra.createfactorymetrics.network;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerRefreshNodesPayload(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<ControllerRefreshNodesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_refresh_nodes"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerRefreshNodesPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerRefreshNodesPayload::controllerPos,
                    ControllerRefreshNodesPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerRefreshNodesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // Each packet triggers exactly one refreshNodes call with no arguments.
                controller.refreshNodes();
            }
        });
    }
}
