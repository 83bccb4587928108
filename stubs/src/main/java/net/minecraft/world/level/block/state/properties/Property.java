// Stand-in for Minecraft's Property: a block state property (the stand-in blocks define none).
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
}
