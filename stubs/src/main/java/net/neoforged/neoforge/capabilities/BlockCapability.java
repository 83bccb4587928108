// Stand-in for NeoForge's BlockCapability: a key for something a block offers (items, fluids, energy), compared by identity.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class BlockCapability<T, C> {
    private BlockCapability() {
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>();
    }
}
