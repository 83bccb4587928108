/*
 * Asks the controller at a given position to purge one channel, named by a string. The codec
 * encodes the position and then the UTF-8 channel, and decoding rebuilds the record in that same
 * order. handle runs on the main game thread through enqueueWork and resolves the block entity
 * with ModNetwork.reachableBlockEntity for the sending player. It does nothing when the result is
 * not a ControllerBlockEntity.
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

public record ControllerChannelPurgePayload(BlockPos controllerPos, String channel) implements CustomPacketPayload {
    public static final Type<ControllerChannelPurgePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_channel_purge"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerChannelPurgePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerChannelPurgePayload::controllerPos,
                    ByteBufCodecs.STRING_UTF8,
                    ControllerChannelPurgePayload::channel,
                    ControllerChannelPurgePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerChannelPurgePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // The channel string is passed on exactly as received, with no trimming here.
                controller.purgeChannel(payload.channel());
            }
        });
    }
}
