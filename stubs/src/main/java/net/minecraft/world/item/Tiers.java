// Stand-in for Minecraft's Tiers: the vanilla tool materials in use.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON
}
