/*
 * A client-to-server request carrying only a controller's block position, which asks that
 * controller to reset its view. The handler defers the work to the server's main thread and does
 * nothing when the position is unloaded, out of the player's reach, or holds no controller.
 */
package com.melvatra.createfactorymetrics.network;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerResetViewPayload(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<ControllerResetViewPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("create_factory_metrics","controller_reset_view"));
    /**
     * The position is the only field, so the encoded packet is a single BlockPos.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerResetViewPayload> STREAM_CODEC = StreamCodec.composite(BlockPos.STREAM_CODEC, ControllerResetViewPayload::controllerPos, ControllerResetViewPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(ControllerResetViewPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A null from the reach check fails the instanceof test below, so a rejected request
            // ends quietly.
            var be = ModNetwork.reachableBlockEntity(ctx.player(), p.controllerPos);
            if (be instanceof ControllerBlockEntity controller) controller.resetView();
        });
    }
}
