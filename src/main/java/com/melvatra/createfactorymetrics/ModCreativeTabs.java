/*
 * Adds the mod's items to vanilla creative tabs as each tab's contents are built on the mod event
 * bus. The controller and inventory monitor join the functional blocks tab, and the area selection
 * tool joins tools and utilities; every other tab gets nothing.
 */
package com.melvatra.createfactorymetrics;

import com.melvatra.createfactorymetrics.registry.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@EventBusSubscriber(modid = "create_factory_metrics", bus = EventBusSubscriber.Bus.MOD)
public final class ModCreativeTabs {
    private ModCreativeTabs() {
    }

    @SubscribeEvent
    public static void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModItems.CONTROLLER.get());
            event.accept(ModItems.INVENTORY_MONITOR.get());
        } else if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.AREA_SELECTION_TOOL.get());
        }
    }
}
