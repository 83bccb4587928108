// Stand-in for NeoForge's BlockCapability: a named key for something a block offers (items, fluids, energy).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>(name);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
