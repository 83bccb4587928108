// Stand-in for Minecraft's Direction: a block face (only the one in use).
package net.minecraft.core;

public enum Direction {
    UP
}
