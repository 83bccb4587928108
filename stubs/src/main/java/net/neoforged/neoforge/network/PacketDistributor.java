// Stand-in for NeoForge's PacketDistributor: sends payloads from the client to the server through the stand-in host's loop-back.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Host;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Host.current().sendToServer(payload);
    }
}
