// Stand-in for Minecraft's client singleton: font, client level, local player, options, window and the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Options options = new Options();
    /** Set by standin.Host.start(). */
    public ClientLevel level;
    /** Set by standin.Host.start(). */
    public LocalPlayer player;
    public Screen screen;
    private final Window window = new Window(1920, 1080, 3);

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    /** Removes the open screen, then inits and shows the new one (null closes). */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        if (old != null) {
            old.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
