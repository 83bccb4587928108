// Stand-in for Minecraft's DataComponentType: a key of an item stack's component map.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
