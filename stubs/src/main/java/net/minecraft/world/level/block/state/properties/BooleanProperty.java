// Stand-in for Minecraft's BooleanProperty: a true/false block state property (only the type the mod checks for).
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty extends Property<Boolean> {
}
