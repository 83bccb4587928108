/*
 * Declares deferred block entity types in the create_factory_metrics namespace, one for the
 * controller and one for the inventory monitor. Each supplier runs only when the register fires
 * and looks up its block from ModBlocks at that point, so those blocks must already be registered.
 */
package com.melvatra.createfactorymetrics.registry;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.block.InventoryMonitorBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> REGISTER = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_factory_metrics");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ControllerBlockEntity>> CONTROLLER = REGISTER.register(
            "controller",
            () -> BlockEntityType.Builder.of(ControllerBlockEntity::new, ModBlocks.CONTROLLER.get()).build(null)
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InventoryMonitorBlockEntity>> INVENTORY_MONITOR = REGISTER.register(
            "inventory_monitor",
            () -> BlockEntityType.Builder.of(InventoryMonitorBlockEntity::new, ModBlocks.INVENTORY_MONITOR.get()).build(null)
    );

    private ModBlockEntities() {
    }
}
