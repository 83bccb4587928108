// Stand-in for Minecraft's BuiltInRegistries: the block, item and block entity type registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(
            net.minecraft.resources.ResourceKey.createRegistryKey("root"), null);
    public static final DefaultedRegistry<Block> BLOCK = add(new MappedRegistry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air")));
    public static final DefaultedRegistry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air")));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE, null));

    private BuiltInRegistries() {
    }

    private static <T> MappedRegistry<T> add(MappedRegistry<T> registry) {
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }
}
