package com.melvatra.createfactorymetrics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.config.ModernGuiClientConfig;
import com.melvatra.createfactorymetrics.registry.ModBlockEntities;
import com.melvatra.createfactorymetrics.registry.ModBlocks;
import com.melvatra.createfactorymetrics.registry.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Entry point: registers the blocks, items, block entity types and the client config on the mod
 * bus. Event handlers register themselves through {@code @EventBusSubscriber}.
 */
@Mod("create_factory_metrics")
public final class CreateFactoryMetrics {

    public CreateFactoryMetrics(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.REGISTER.register(modEventBus);
        ModItems.REGISTER.register(modEventBus);
        ModBlockEntities.REGISTER.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ModernGuiClientConfig.SPEC);
    }
}
