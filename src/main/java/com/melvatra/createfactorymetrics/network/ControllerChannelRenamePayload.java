/*
 * Asks a controller to rename a channel from one name to another. The codec encodes the controller
 * position followed by the two UTF-8 names. handle queues its work on the main game thread, looks
 * up the block entity through ModNetwork.reachableBlockEntity for the sending player, and calls
 * the controller only when that lookup yields a ControllerBlockEntity; any other result drops the
 * request silently.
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

public record ControllerChannelRenamePayload(BlockPos controllerPos, String fromChannel, String toChannel) implements CustomPacketPayload {
    public static final Type<ControllerChannelRenamePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_channel_rename"));

    /**
     * Both names use the same string codec, so only their order in this list tells them apart;
     * swapping the two entries would swap from and to on decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerChannelRenamePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerChannelRenamePayload::controllerPos,
                    ByteBufCodecs.STRING_UTF8,
                    ControllerChannelRenamePayload::fromChannel,
                    ByteBufCodecs.STRING_UTF8,
                    ControllerChannelRenamePayload::toChannel,
                    ControllerChannelRenamePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerChannelRenamePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // Both names are forwarded unchanged, in the order from and then to.
                controller.renameChannelGlobally(payload.fromChannel(), payload.toChannel());
            }
        });
    }
}
