// Stand-in for Minecraft's RegistryAccess: the level's registry provider (no lookups are needed).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
