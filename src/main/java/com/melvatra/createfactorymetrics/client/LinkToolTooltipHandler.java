/*
 * Appends a gray tooltip line listing hub channels to the area selection tool. It does so only
 * when the stack is bound to a controller and the client cache holds channels synced from that
 * same controller; if any of these is missing, the handler ends without adding anything.
 */
package com.melvatra.createfactorymetrics.client;

import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import com.melvatra.createfactorymetrics.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "create_factory_metrics", value = Dist.CLIENT)
public final class LinkToolTooltipHandler {
    private LinkToolTooltipHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // The event's entity can be null, and looking up the bound position needs a level.
        if (!stack.is(ModItems.AREA_SELECTION_TOOL.get())
                || event.getEntity() == null
                || event.getEntity().level() == null) {
            return;
        }

        BlockPos bound = AreaSelectionToolItem.getBoundControllerPos(stack, event.getEntity().level());
        if (bound == null) {
            return;
        }

        List<String> hubChannels = HubChannelsCache.channelsFor(bound);
        if (hubChannels.isEmpty()) {
            return;
        }

        String joined = String.join(", ", hubChannels);
        // Caps the list at 48 characters: a 60-character join keeps its first 45 characters plus
        // "...", which gives 48.
        if (joined.length() > 48) {
            joined = joined.substring(0, 45) + "...";
        }
        event.getToolTip().add(Component.translatable("hint.create_factory_metrics.link_tool.tip.processes_compact", joined)
                .withStyle(ChatFormatting.GRAY));
    }
}
