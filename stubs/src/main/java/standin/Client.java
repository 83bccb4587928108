// Stand-in driver for the game client: feeds mouse, keys, ticks and tooltips to the client as a player does, and draws screens and the HUD to images.
package standin;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class Client {
    /** What a screen or the HUD is drawn over (the world, in the game). */
    private static final int BACKGROUND = 0xFF2B3034;
    private static final int GLFW_MOD_SHIFT = 1;

    private static double mouseX;
    private static double mouseY;
    private static List<String> lastDrawnText = List.of();

    private Client() {
    }

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** Resizes the window and sets the GUI scale; an open screen is initialised again at the new scaled size. */
    public static void setWindow(int width, int height, int guiScale) {
        Window window = mc().getWindow();
        window.setSize(width, height);
        window.setGuiScale(guiScale);
        Screen screen = mc().screen;
        if (screen != null) {
            screen.init(mc(), window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Moves the mouse (GUI-scaled coordinates) without clicking. */
    public static void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** Holds or releases shift: the key state screens read and, with no screen open, sneaking. */
    public static void setShiftDown(boolean down) {
        mc().getWindow().setShiftDown(down);
        if (mc().screen == null && mc().player != null) {
            Host.current().sneak(down);
        }
    }

    /** Draws the open screen with the mouse at its last position. */
    public static BufferedImage renderScreen() {
        return renderScreen(mouseX, mouseY);
    }

    public static BufferedImage renderScreen(double x, double y) {
        Screen screen = requireScreen();
        moveMouse(x, y);
        GuiGraphics graphics = newGraphics();
        screen.render(graphics, (int) x, (int) y, 0f);
        lastDrawnText = graphics.drawnText();
        return graphics.image();
    }

    /** Draws the HUD: posts RenderGuiEvent.Post on the game bus. */
    public static BufferedImage renderHud() {
        GuiGraphics graphics = newGraphics();
        Host.gameBus().post(new RenderGuiEvent.Post(graphics));
        lastDrawnText = graphics.drawnText();
        return graphics.image();
    }

    /** The strings the last renderScreen/renderHud put on screen (not wholly clipped), in drawing order. */
    public static List<String> lastDrawnText() {
        return lastDrawnText;
    }

    /** An image of the window's pixel size; the GUI draws into it at the window's GUI scale, as in the game. */
    private static GuiGraphics newGraphics() {
        Window window = mc().getWindow();
        int scale = (int) window.getGuiScale();
        BufferedImage image = new BufferedImage(window.getGuiScaledWidth() * scale,
                window.getGuiScaledHeight() * scale, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image, scale);
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), BACKGROUND);
        return graphics;
    }

    public static void writePng(BufferedImage image, Path file) {
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A left click (press, then release) at GUI-scaled coordinates on the open screen. Returns whether it was handled. */
    public static boolean click(double x, double y) {
        Screen screen = requireScreen();
        moveMouse(x, y);
        boolean handled = screen.mouseClicked(x, y, 0);
        // The click may have closed the screen.
        if (mc().screen == screen) {
            screen.mouseReleased(x, y, 0);
        }
        return handled;
    }

    /**
     * One wheel step (positive = away from the player). Posts InputEvent.MouseScrollingEvent first; if nothing
     * cancelled it, the open screen gets it, or with no screen the hotbar selection moves (up = previous slot).
     */
    public static boolean scroll(double x, double y, double deltaY) {
        moveMouse(x, y);
        InputEvent.MouseScrollingEvent event = Host.gameBus().post(new InputEvent.MouseScrollingEvent(deltaY));
        if (event.isCanceled()) {
            return true;
        }
        Screen screen = mc().screen;
        if (screen != null) {
            return screen.mouseScrolled(x, y, 0, deltaY);
        }
        if (mc().player == null || deltaY == 0) {
            return false;
        }
        int selected = Math.floorMod(mc().player.getInventory().selected - (int) Math.signum(deltaY), 9);
        mc().player.getInventory().selected = selected;
        // The client tells the server which slot is selected.
        Host.current().player().getInventory().selected = selected;
        return true;
    }

    /** A key press (GLFW key code) on the open screen, with the shift modifier while shift is held. */
    public static boolean key(int keyCode) {
        Screen screen = requireScreen();
        int modifiers = mc().getWindow().isShiftDown() ? GLFW_MOD_SHIFT : 0;
        return screen.keyPressed(keyCode, 0, modifiers);
    }

    public static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            requireScreen().charTyped(text.charAt(i), 0);
        }
    }

    /** One client tick for the open screen (Host.tick posts ClientTickEvent.Post). */
    public static void tickClient() {
        Screen screen = mc().screen;
        if (screen != null) {
            screen.tick();
        }
    }

    /** The tooltip lines of a stack as the game builds them: name, Item.appendHoverText, then ItemTooltipEvent. */
    public static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(mc().level), lines, TooltipFlag.NORMAL);
        Host.gameBus().post(new ItemTooltipEvent(stack, mc().player, lines));
        return lines;
    }

    private static Screen requireScreen() {
        Screen screen = mc().screen;
        if (screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        return screen;
    }
}
