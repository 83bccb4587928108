/*
 * A request with no data that gives the sending player one new area selection tool each time it
 * arrives.
 */
package com.melvatra.createfactorymetrics.network;

import com.melvatra.createfactorymetrics.registry.ModItems;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// Carries no data; the single byte only gives the codec something to encode.
public record GiveLinkToolPayload(byte _padding) implements CustomPacketPayload {
    public static final Type<GiveLinkToolPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "give_link_tool"));
    public static final StreamCodec<RegistryFriendlyByteBuf, GiveLinkToolPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE, GiveLinkToolPayload::_padding, GiveLinkToolPayload::new);
    /**
     * Senders can use this no-argument form; the padding byte it sets is never read.
     */
    public GiveLinkToolPayload() { this((byte) 0); }
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    public static void handle(GiveLinkToolPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Requests not tied to a server player are dropped before any item is created.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ItemStack stack = new ItemStack(ModItems.AREA_SELECTION_TOOL.get());
            // add returns false when it cannot place the stack, and the tool is then dropped at
            // the player's position so it is not lost.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        });
    }
}
