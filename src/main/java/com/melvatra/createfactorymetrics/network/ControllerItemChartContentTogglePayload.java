/*
 * Asks a controller to toggle one content entry, identified by a string id, on the item chart of a
 * given item node. The codec encodes the controller position, the item node position and the UTF-8
 * content id in that order. handle runs on the main game thread through enqueueWork and resolves
 * only the controller position via ModNetwork.reachableBlockEntity for the sending player. It
 * ignores the packet unless a ControllerBlockEntity is returned.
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

public record ControllerItemChartContentTogglePayload(BlockPos controllerPos, BlockPos itemNodePos, String contentId)
        implements CustomPacketPayload {
    public static final Type<ControllerItemChartContentTogglePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_item_chart_toggle"));

    /**
     * The two BlockPos fields use the same codec, so their order here is what distinguishes the
     * controller from the item node.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerItemChartContentTogglePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerItemChartContentTogglePayload::controllerPos,
                    BlockPos.STREAM_CODEC,
                    ControllerItemChartContentTogglePayload::itemNodePos,
                    ByteBufCodecs.STRING_UTF8,
                    ControllerItemChartContentTogglePayload::contentId,
                    ControllerItemChartContentTogglePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerItemChartContentTogglePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // The node position and the content id are passed as sent; two identical packets
                // produce two identical toggle calls.
                controller.toggleItemChartContentDisabled(payload.itemNodePos(), payload.contentId());
            }
        });
    }
}
