/*
 * Handles a client request to bind an area selection tool to a controller and one of its channel
 * names. On the server thread, the handler finds the player's tool, or creates and gives one, then
 * writes the binding onto that stack. Because the stack is edited in place, the inventory is
 * marked changed afterward.
 */
package com.melvatra.createfactorymetrics.network;

import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import com.melvatra.createfactorymetrics.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerToolChannelPayload(BlockPos controllerPos, String channelName) implements CustomPacketPayload {
    public static final Type<ControllerToolChannelPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("create_factory_metrics", "controller_tool_channel"));
    /**
     * Fields are written and read in this order: controller position, then the channel name as
     * UTF-8.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerToolChannelPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ControllerToolChannelPayload::controllerPos,
            ByteBufCodecs.STRING_UTF8, ControllerToolChannelPayload::channelName,
            ControllerToolChannelPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ControllerToolChannelPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server-side player has an inventory to change here, so any other context is
            // ignored.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ItemStack tool = findOrCreateTool(player);
            AreaSelectionToolItem.bindController(tool, player.level(), payload.controllerPos(), payload.channelName());
            // The binding changed a stack inside the inventory without replacing it, so the
            // inventory is flagged as changed by hand.
            player.getInventory().setChanged();
        });
    }

    // Prefers a tool in either hand, then anywhere in the inventory; otherwise hands out a new one.
    private static ItemStack findOrCreateTool(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (main.is(ModItems.AREA_SELECTION_TOOL.get())) return main;

        ItemStack off = player.getOffhandItem();
        if (off.is(ModItems.AREA_SELECTION_TOOL.get())) return off;

        // This loop covers only the main item list; the offhand was already checked above.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(ModItems.AREA_SELECTION_TOOL.get())) {
                return stack;
            }
        }

        ItemStack tool = new ItemStack(ModItems.AREA_SELECTION_TOOL.get());
        // add moves the tool into a slot and leaves this stack empty, so the tool is looked up there.
        if (player.getInventory().add(tool)) {
            return findOrCreateTool(player);
        }
        // When the inventory has no room, the new tool is dropped at the player, and this same
        // stack is still returned for binding.
        player.drop(tool, false);
        return tool;
    }
}
