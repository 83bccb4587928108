/*
 * Asks a controller to assign a channel name to one target block position. The record holds the
 * controller position, the target position and the name, and it is encoded and decoded in that
 * order. handle runs on the main game thread through enqueueWork, resolves only the controller
 * position through ModNetwork.reachableBlockEntity for the sending player, and ignores the packet
 * when no ControllerBlockEntity is returned.
 */
package com.melvatra.createfactorymetrics.network;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerChannelUpdatePayload(BlockPos controllerPos, BlockPos targetPos, String channelName) implements CustomPacketPayload {
    public static final Type<ControllerChannelUpdatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_channel_update"));

    /**
     * The two BlockPos fields share one codec, so the fixed order of controller then target is
     * what keeps them apart on both ends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerChannelUpdatePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, ControllerChannelUpdatePayload::controllerPos,
                    BlockPos.STREAM_CODEC, ControllerChannelUpdatePayload::targetPos,
                    ByteBufCodecs.STRING_UTF8, ControllerChannelUpdatePayload::channelName,
                    ControllerChannelUpdatePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerChannelUpdatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // The target position and the name are passed exactly as sent; no lookup of the
                // target happens in this handler.
                controller.applyChannelName(payload.targetPos(), payload.channelName());
            }
        });
    }
}
