/*
 * Registers every payload type of the mod's network channel and shares a lookup that gates
 * controller requests on chunk loading and player reach. NeoForge calls register once on the mod
 * event bus. It binds each payload's type, codec and static handler, all in the client-to-server
 * direction. Handlers such as the reset-view and tracked-block-remove ones call
 * reachableBlockEntity before they touch a controller.
 */
package com.melvatra.createfactorymetrics.network;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/**
 * Subscribing on the MOD bus is what makes NeoForge call register when payload handlers are being
 * registered.
 */
@EventBusSubscriber(modid = "create_factory_metrics", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ModNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must declare the same channel version for these payloads to be
        // accepted, so this string has to change whenever any payload's encoding changes.
        PayloadRegistrar registrar = event.registrar("create_factory_metrics").versioned("1");
        // Every payload here is registered as play-to-server, meaning only clients send them and
        // each handler runs on the server. A payload type without an entry here cannot be sent at
        // all.
        registrar.playToServer(
                ControllerChartPrefsPayload.TYPE,
                ControllerChartPrefsPayload.STREAM_CODEC,
                (payload, ctx) -> ControllerChartPrefsPayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerChannelUpdatePayload.TYPE,
                ControllerChannelUpdatePayload.STREAM_CODEC,
                (payload, ctx) -> ControllerChannelUpdatePayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerChannelRenamePayload.TYPE,
                ControllerChannelRenamePayload.STREAM_CODEC,
                (payload, ctx) -> ControllerChannelRenamePayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerNodeLabelPayload.TYPE,
                ControllerNodeLabelPayload.STREAM_CODEC,
                (payload, ctx) -> ControllerNodeLabelPayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerTrackedBlockRemovePayload.TYPE,
                ControllerTrackedBlockRemovePayload.STREAM_CODEC,
                (payload, ctx) -> ControllerTrackedBlockRemovePayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerResetViewPayload.TYPE,
                ControllerResetViewPayload.STREAM_CODEC,
                (payload, ctx) -> ControllerResetViewPayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerRefreshNodesPayload.TYPE,
                ControllerRefreshNodesPayload.STREAM_CODEC,
                (payload, ctx) -> ControllerRefreshNodesPayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerToolChannelPayload.TYPE,
                ControllerToolChannelPayload.STREAM_CODEC,
                (payload, ctx) -> ControllerToolChannelPayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerItemChartContentTogglePayload.TYPE,
                ControllerItemChartContentTogglePayload.STREAM_CODEC,
                (payload, ctx) -> ControllerItemChartContentTogglePayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerChannelBulkRemovePayload.TYPE,
                ControllerChannelBulkRemovePayload.STREAM_CODEC,
                (payload, ctx) -> ControllerChannelBulkRemovePayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerCreateChannelPayload.TYPE,
                ControllerCreateChannelPayload.STREAM_CODEC,
                (payload, ctx) -> ControllerCreateChannelPayload.handle(payload, ctx));
        registrar.playToServer(
                ControllerChannelPurgePayload.TYPE,
                ControllerChannelPurgePayload.STREAM_CODEC,
                (payload, ctx) -> ControllerChannelPurgePayload.handle(payload, ctx));
        registrar.playToServer(
                GiveLinkToolPayload.TYPE,
                GiveLinkToolPayload.STREAM_CODEC,
                (payload, ctx) -> GiveLinkToolPayload.handle(payload, ctx));
    }

    /**
     * The block entity a hub request names, or null when its chunk is not loaded or the player is
     * beyond reach of it, as for a container the player has open.
     */
    @Nullable
    static BlockEntity reachableBlockEntity(Player player, BlockPos pos) {
        // isLoaded is checked first, so an unloaded position is rejected before any block entity
        // lookup. canInteractWithBlock takes the player's block interaction range and allows 4.0
        // blocks beyond it. A request from farther away than that yields null.
        return player.level().isLoaded(pos) && player.canInteractWithBlock(pos, 4.0) ? player.level().getBlockEntity(pos) : null;
    }
}
