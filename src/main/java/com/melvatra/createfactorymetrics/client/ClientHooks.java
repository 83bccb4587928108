/*
 * Client-only entry points that open the hub screen or the inventory monitor screen for the block
 * at a given position, replacing whatever screen Minecraft currently shows.
 */
package com.melvatra.createfactorymetrics.client;

import com.melvatra.createfactorymetrics.client.ui.screen.InventoryMonitorScreen;
import com.melvatra.createfactorymetrics.client.ui.screen.MetricsHubScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class ClientHooks {
    private ClientHooks() {
    }

    public static void openControllerScreen(BlockPos pos) {
        Minecraft.getInstance().setScreen(new MetricsHubScreen(pos));
    }

    public static void openInventoryMonitorScreen(BlockPos pos) {
        Minecraft.getInstance().setScreen(new InventoryMonitorScreen(pos));
    }
}
