/*
 * Sends three chart settings (timeframe, rate unit and smoothing) for the controller at a
 * position. The codec writes the position and then the three ints as VarInts, and decoding
 * rebuilds the record in that order. handle defers to the main game thread, resolves the block
 * entity through ModNetwork.reachableBlockEntity for the sending player, and applies the settings
 * only when a ControllerBlockEntity is found.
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

public record ControllerChartPrefsPayload(BlockPos controllerPos, int timeframe, int rateUnit, int smoothing)
        implements CustomPacketPayload {
    public static final Type<ControllerChartPrefsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_chart_prefs"));

    /**
     * The three settings are told apart only by position in this list; as VarInts, values from 0
     * to 127 take one byte each, while negative values take five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerChartPrefsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ControllerChartPrefsPayload::controllerPos,
                    ByteBufCodecs.VAR_INT,
                    ControllerChartPrefsPayload::timeframe,
                    ByteBufCodecs.VAR_INT,
                    ControllerChartPrefsPayload::rateUnit,
                    ByteBufCodecs.VAR_INT,
                    ControllerChartPrefsPayload::smoothing,
                    ControllerChartPrefsPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerChartPrefsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            BlockEntity be = ModNetwork.reachableBlockEntity(context.player(), payload.controllerPos());
            if (be instanceof ControllerBlockEntity controller) {
                // The raw ints are forwarded as received, in the order timeframe, rate unit,
                // smoothing.
                controller.applyChartPreferences(payload.timeframe(), payload.rateUnit(), payload.smoothing());
            }
        });
    }
}
