// Stand-in for Minecraft's RegistryFriendlyByteBuf: the FriendlyByteBuf the payload codecs read and write (no registry lookups are needed).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
