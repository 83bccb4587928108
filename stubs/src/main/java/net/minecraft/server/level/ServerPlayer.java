// Stand-in for Minecraft's ServerPlayer: the server's player; keeps every message it is told.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Everything this player was told, in order. */
    public List<Component> messages() {
        return messages;
    }
}
