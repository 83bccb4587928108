// Stand-in for Minecraft's Packet: only the type a block entity's update packet is declared as.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
