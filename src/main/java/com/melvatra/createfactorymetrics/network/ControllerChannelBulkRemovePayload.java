/*
 * Carries a controller position, a channel name and a scope index, and asks that controller to
 * remove the tracked blocks of the channel within that scope. The codec writes the position, the
 * UTF-8 channel and the scope as a VarInt in that order, and the constructor reference rebuilds
 * the record in the same order. The handler resolves the block entity through
 * ModNetwork.reachableBlockEntity for the sending player and acts only when a
 * ControllerBlockEntity comes back.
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

public record ControllerChannelBulkRemovePayload(BlockPos controllerPos, String channel, int scopeOrdinal) implements CustomPacketPayload {
    public static final Type<ControllerChannelBulkRemovePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_channel_bulk_remove"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerChannelBulkRemovePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerChannelBulkRemovePayload::controllerPos,
                    ByteBufCodecs.STRING_UTF8,
                    ControllerChannelBulkRemovePayload::channel,
                    ByteBufCodecs.VAR_INT,
                    ControllerChannelBulkRemovePayload::scopeOrdinal,
                    ControllerChannelBulkRemovePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerChannelBulkRemovePayload payload, IPayloadContext context) {
        // enqueueWork defers the lambda from the network thread to the main game thread, where
        // block entities are changed.
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                ControllerBlockEntity.ChannelBulkScope[] scopes = ControllerBlockEntity.ChannelBulkScope.values();
                int i = payload.scopeOrdinal();
                // The scope travels as an enum ordinal, so it is bounds-checked against
                // ChannelBulkScope.values(): a negative index, or one equal to the array length,
                // is dropped with no reply. Reordering the enum constants changes which scope a
                // given number picks.
                if (i >= 0 && i < scopes.length) {
                    controller.removeTrackedBlocksInChannelForScope(payload.channel(), scopes[i]);
                }
            }
        });
    }
}
