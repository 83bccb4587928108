/*
 * Sends only a controller position; no channel name travels with it, so whatever name gets
 * declared comes from the controller's addDeclaredEmptyChannel. The codec is a single-field
 * composite over BlockPos. handle queues work on the main game thread and resolves the block
 * entity with ModNetwork.reachableBlockEntity for the sending player. It calls the controller only
 * when one is found there and otherwise drops the request silently.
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

/** Appends a channel name to the controller's declared channel list without tracking blocks. */
public record ControllerCreateChannelPayload(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<ControllerCreateChannelPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_create_channel"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerCreateChannelPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerCreateChannelPayload::controllerPos,
                    ControllerCreateChannelPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerCreateChannelPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // One call is made per received packet, so each resend declares another channel
                // through the same method.
                controller.addDeclaredEmptyChannel();
            }
        });
    }
}
