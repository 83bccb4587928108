/*
 * Declares the mod's two blocks, the controller and the inventory monitor, in a deferred block
 * register under the create_factory_metrics namespace. Each supplier builds its block with default
 * properties only when the register runs, which needs REGISTER attached to the mod event bus.
 */
package com.melvatra.createfactorymetrics.registry;

import com.melvatra.createfactorymetrics.block.ControllerBlock;
import com.melvatra.createfactorymetrics.block.InventoryMonitorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks REGISTER = DeferredRegister.createBlocks("create_factory_metrics");

    public static final DeferredBlock<Block> CONTROLLER = REGISTER.register(
            "controller",
            () -> new ControllerBlock(BlockBehaviour.Properties.of())
    );

    public static final DeferredBlock<Block> INVENTORY_MONITOR = REGISTER.register(
            "inventory_monitor",
            () -> new InventoryMonitorBlock(BlockBehaviour.Properties.of())
    );

    private ModBlocks() {
    }
}
