// Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final Map<ResourceLocation, Registration<?>> serverbound;
    private final String version;

    public PayloadRegistrar(Map<ResourceLocation, Registration<?>> serverbound, String version) {
        this.serverbound = serverbound;
        this.version = version;
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(serverbound, version);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A repeated id silently replaces the earlier entry in this stub, while NeoForge rejects
        // duplicate payload registrations.
        serverbound.put(type.id(), new Registration<>(codec, handler, version));
        return this;
    }

    /** One registered server-bound payload. */
    public record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
