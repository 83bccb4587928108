// Stand-in for NeoForge's RegisterPayloadHandlersEvent: hands out registrars that fill the loader's payload table.
package net.neoforged.neoforge.network.event;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, PayloadRegistrar.Registration<?>> serverbound;

    public RegisterPayloadHandlersEvent(Map<ResourceLocation, PayloadRegistrar.Registration<?>> serverbound) {
        this.serverbound = serverbound;
    }

    /**
     * The version is only stored here; NeoForge checks it against the other side's.
     */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(serverbound, version);
    }
}
