package com.melvatra.createfactorymetrics.client;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Caches the channel (process) list last synced from a hub for client-only UI (e.g. item tooltip).
 */
public final class HubChannelsCache {
    /**
     * Holds only one hub at a time. Each update replaces both fields, so the previous hub's list
     * is dropped.
     */
    private static BlockPos hub;
    private static List<String> channels = List.of();

    private HubChannelsCache() {
    }

    public static void update(BlockPos controllerPos, List<String> processNames) {
        hub = controllerPos != null ? controllerPos.immutable() : null;
        channels = processNames == null ? List.of() : List.copyOf(processNames);
    }

    public static List<String> channelsFor(BlockPos boundHub) {
        // Returns an empty list unless the position asked for equals the last synced hub.
        if (boundHub == null || hub == null || !boundHub.equals(hub)) {
            return Collections.emptyList();
        }
        return channels;
    }
}
