package com.melvatra.createfactorymetrics.client.ui.metrics;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.screen.MetricsHubScreen;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Client;
import standin.Host;
import standin.PlainBlocks;

/**
 * A small factory tracked by a controller, and the hub opened on it by using the controller with an
 * empty hand. Input goes to the open screen through standin.Client; elements are found from the laid
 * out components (by id) and from where text was drawn in the last frame.
 */
final class HubScreen {
    /** Each hub gets its own controller position, so the view the presenter remembers per controller starts empty. */
    private static int opened;

    final Host host = Host.start();
    final BlockPos controller;
    final BlockPos inventory;
    final BlockPos tank;
    final BlockPos shaft;
    private List<Text> frame = List.of();
    private int mouseX;
    private int mouseY;

    record Text(String text, int x, int y, int color) {
    }

    HubScreen() {
        Minecraft.getInstance().setScreen(null);
        Client.setWindow(1920, 1080, 2);
        controller = new BlockPos(100 * ++opened, 64, 0);
        inventory = controller.offset(2, 0, 0);
        tank = controller.offset(4, 0, 0);
        shaft = controller.offset(6, 0, 0);
        host.place(controller, host.block("create_factory_metrics:controller"));
        host.standOn(controller);
        host.place(inventory, host.block("standin:inventory"));
        host.place(tank, host.block("standin:tank"));
        host.place(shaft, host.block("create:shaft"));
        // Create syncs a kinetic block's speed to clients; here both copies are set.
        for (PlainBlocks.Kinetic kinetic : List.<PlainBlocks.Kinetic>of(host.serverBlockEntity(shaft), host.clientBlockEntity(shaft))) {
            kinetic.setSpeed(32);
            kinetic.setStressImpact(4);
        }
        items().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 10));
        host.hold(new ItemStack(host.item("create_factory_metrics:area_selection_tool")));
        use(controller);
        for (BlockPos pos : List.of(inventory, tank, shaft)) {
            use(pos);
        }
        // Iron flows in for a while, so the inventory has a rate history and two contents.
        for (int second = 0; second < 6; second++) {
            items().insertItem(1, new ItemStack(Items.IRON_INGOT, 4), false);
            host.tick(20);
        }
        // The tool stays in slot 0; the hub is opened with the empty slot 1 in hand.
        hand(1);
        open();
    }

    /**
     * Adds a channel with the header's button, selects its row (the tool follows it), then closes
     * the hub, tracks a new energy cell with the tool and opens the hub again: the cell is in "ch1".
     */
    BlockPos trackIntoNewChannel() {
        click("header_channel");
        click(text("ch1"));
        close();
        BlockPos cell = controller.offset(8, 0, 0);
        host.place(cell, host.block("standin:energy_cell"));
        hand(0);
        use(cell);
        hand(1);
        open();
        return cell;
    }

    void hand(int slot) {
        host.player().getInventory().selected = slot;
        host.localPlayer().getInventory().selected = slot;
    }

    PlainBlocks.Inventory items() {
        return host.serverBlockEntity(inventory);
    }

    void use(BlockPos pos) {
        assertTrue(host.use(pos, Direction.UP).consumesAction(), "use " + pos);
    }

    /** Uses the controller with an empty hand, then ticks and draws the hub. */
    void open() {
        use(controller);
        assertInstanceOf(MetricsHubScreen.class, Minecraft.getInstance().screen);
        frame();
    }

    /** Closes the hub, which saves its view. */
    void close() {
        Minecraft.getInstance().setScreen(null);
    }

    /** After a test: the hub closed and the window back at the game's default size. */
    void finish() {
        close();
        Client.setWindow(1920, 1080, 3);
    }

    ControllerBlockEntity server() {
        return host.serverBlockEntity(controller);
    }

    ControllerBlockEntity.ControllerSnapshot snapshot() {
        return server().buildSnapshot();
    }

    Map<BlockPos, String> channels() {
        return server().getTrackedBlockChannels();
    }

    ControllerBlockEntity.NodeView inventoryNode() {
        return snapshot().nodes().stream().filter(n -> n.pos().equals(inventory)).findFirst().orElseThrow();
    }

    /** The tool's item in slot 0 of the server player. */
    ItemStack tool() {
        return host.player().getInventory().items.get(0);
    }

    /** Link tools in the server player's inventory. */
    long tools() {
        return host.player().getInventory().items.stream().filter(s -> s.getItem() == tool().getItem()).count();
    }

    /** One client tick (the tree is rebuilt from the client copy), then a frame drawn with the mouse where it is. */
    List<Text> frame() {
        Client.tickClient();
        return draw();
    }

    /** Draws the open screen twice: through Client (what is shown), and again keeping where each string went. */
    List<Text> draw() {
        Client.renderScreen(mouseX, mouseY);
        List<Text> texts = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB), 2) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                texts.add(new Text(text, x, y, color));
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        };
        Minecraft.getInstance().screen.render(graphics, mouseX, mouseY, 0f);
        frame = texts;
        return texts;
    }

    /** How many times the label is drawn now: twice while its inline editor is open. */
    long drawn(String label) {
        return draw().stream().filter(t -> t.text().equals(label)).count();
    }

    /** Strings of the last frame that Client saw drawn (not clipped away). */
    List<String> shown() {
        return Client.lastDrawnText();
    }

    boolean shows(String text) {
        return shown().contains(text);
    }

    /** Where the text was first drawn in the last frame. */
    Text text(String text) {
        return frame.stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + text + " in " + shown()));
    }

    /** The text drawn on the same line as another (a row's label), e.g. its "x" box. */
    Text onRow(String text, String rowLabel) {
        int y = text(rowLabel).y();
        return frame.stream().filter(t -> t.text().equals(text) && t.y() == y).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError(text + " not on the row of " + rowLabel));
    }

    /** The laid-out component whose id ends so; the screen keeps its root in a private field. */
    GuiComponent component(String idSuffix) {
        try {
            var field = MetricsHubScreen.class.getDeclaredField("root");
            field.setAccessible(true);
            AtomicReference<GuiComponent> found = new AtomicReference<>();
            ((GuiComponent) field.get(Minecraft.getInstance().screen)).visitTree(c -> {
                if (c.id().endsWith(idSuffix) && found.get() == null) {
                    found.set(c);
                }
            });
            return found.get();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the middle of a component (e.g. "header_refresh"), then ticks and draws. */
    boolean click(String idSuffix) {
        Bounds b = component(idSuffix).bounds();
        return click(b.x() + b.width() / 2, b.y() + b.height() / 2);
    }

    /** Clicks a few pixels into a drawn string. */
    boolean click(Text text) {
        return click(text.x() + 2, text.y() + 4);
    }

    boolean click(int x, int y) {
        hover(x, y);
        boolean handled = Client.click(x, y);
        frame();
        return handled;
    }

    void hover(int x, int y) {
        mouseX = x;
        mouseY = y;
        Client.moveMouse(x, y);
    }

    boolean scroll(Text at, double delta) {
        hover(at.x() + 2, at.y() + 4);
        boolean handled = Client.scroll(mouseX, mouseY, delta);
        frame();
        return handled;
    }

    boolean key(int key) {
        boolean handled = Client.key(key);
        frame();
        return handled;
    }

    void type(String text) {
        Client.type(text);
    }
}
