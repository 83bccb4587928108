// Stand-in for Minecraft's ClientGamePacketListener: only the type argument of client-bound packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
