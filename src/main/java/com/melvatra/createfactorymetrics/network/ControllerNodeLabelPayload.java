/*
 * Sets a custom label text for one target block, given through the controller at a position. The
 * codec writes the controller position, the target position and the UTF-8 label in that order, and
 * decoding uses the same order. handle defers to the main game thread, resolves the controller
 * through ModNetwork.reachableBlockEntity for the sending player, and does nothing unless a
 * ControllerBlockEntity is returned.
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

public record ControllerNodeLabelPayload(BlockPos controllerPos, BlockPos targetPos, String label)
        implements CustomPacketPayload {
    public static final Type<ControllerNodeLabelPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_node_label"));

    /**
     * The controller and target positions share BlockPos.STREAM_CODEC, so swapping their entries
     * would swap them on decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerNodeLabelPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerNodeLabelPayload::controllerPos,
                    BlockPos.STREAM_CODEC,
                    ControllerNodeLabelPayload::targetPos,
                    ByteBufCodecs.STRING_UTF8,
                    ControllerNodeLabelPayload::label,
                    ControllerNodeLabelPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerNodeLabelPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // The label goes through untrimmed, so an empty string still reaches
                // applyNodeCustomLabel, which decides what it means.
                controller.applyNodeCustomLabel(payload.targetPos(), payload.label());
            }
        });
    }
}
