/*
 * Declares deferred items in the create_factory_metrics namespace: block items that place the
 * controller and inventory monitor blocks, plus the area selection tool.
 */
package com.melvatra.createfactorymetrics.registry;

import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items REGISTER = DeferredRegister.createItems("create_factory_metrics");

    public static final DeferredItem<Item> CONTROLLER = REGISTER.register(
            "controller",
            () -> new BlockItem(ModBlocks.CONTROLLER.get(), new Item.Properties())
    );

    public static final DeferredItem<Item> INVENTORY_MONITOR = REGISTER.register(
            "inventory_monitor",
            () -> new BlockItem(ModBlocks.INVENTORY_MONITOR.get(), new Item.Properties())
    );

    public static final DeferredItem<Item> AREA_SELECTION_TOOL = REGISTER.register(
            "area_selection_tool",
            AreaSelectionToolItem::new
    );

    private ModItems() {
    }

}
