package com.melvatra.createfactorymetrics.client;

import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import com.melvatra.createfactorymetrics.network.ControllerToolChannelPayload;
import com.melvatra.createfactorymetrics.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shift + scroll with a bound area selection tool in hand moves the tool's channel through the
 * bound hub's channels (as last synced to HubChannelsCache), instead of moving the hotbar.
 */
@EventBusSubscriber(modid = "create_factory_metrics", value = Dist.CLIENT)
public final class LinkToolScrollHandler {
    private LinkToolScrollHandler() {
    }

    @SubscribeEvent
    public static void onMouseScrolling(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Only in the world: an open screen gets the wheel itself.
        if (mc.screen != null || mc.player == null || mc.level == null || !mc.player.isShiftKeyDown()) {
            return;
        }

        ItemStack main = mc.player.getMainHandItem();
        ItemStack tool = main.is(ModItems.AREA_SELECTION_TOOL.get()) ? main : mc.player.getOffhandItem();
        if (!tool.is(ModItems.AREA_SELECTION_TOOL.get())) {
            return;
        }
        BlockPos bound = AreaSelectionToolItem.getBoundControllerPos(tool, mc.level);
        List<String> channels = HubChannelsCache.channelsFor(bound);
        int dir = (int) Math.signum(event.getScrollDeltaY());
        if (channels.isEmpty() || dir == 0) {
            return;
        }

        // Wheel up goes to the previous channel, as it does for the hotbar slot; the list wraps
        // around. A channel missing from the list starts again at the first.
        int index = channels.indexOf(AreaSelectionToolItem.getSelectedChannel(tool));
        String channel = channels.get(index < 0 ? 0 : Math.floorMod(index - dir, channels.size()));
        AreaSelectionToolItem.setSelectedChannel(tool, channel);
        PacketDistributor.sendToServer(new ControllerToolChannelPayload(bound, channel));
        event.setCanceled(true);
    }
}
