// Stand-in for Minecraft's CreativeModeTab: only the type its registry keys name.
package net.minecraft.world.item;

public class CreativeModeTab {
}
