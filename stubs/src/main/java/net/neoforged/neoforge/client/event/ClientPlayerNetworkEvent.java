// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingOut, the event the mod listens for when the client leaves a world (the stand-in never posts it).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
