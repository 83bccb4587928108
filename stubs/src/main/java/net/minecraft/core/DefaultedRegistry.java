// Stand-in for Minecraft's DefaultedRegistry: a registry whose getKey falls back to a default id.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
