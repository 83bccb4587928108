package com.melvatra.createfactorymetrics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.client.ui.screen.MetricsHubScreen;
import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import com.melvatra.createfactorymetrics.network.ControllerToolChannelPayload;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Host;

/** Jobs 27 to 29 and 31: the link tool's HUD panel, its tooltip and shift + scroll, as the client shows and takes them. */
class LinkToolClientTest {
    private static final BlockPos CTRL = new BlockPos(0, 64, 0);
    private static final String UNBOUND = "Link tool: not bound to a controller";
    private static final String TRACK = "Click blocks to track/untrack";
    private final Host host = Host.start();

    @BeforeEach
    void reset() {
        Minecraft.getInstance().setScreen(null);
        Client.setWindow(1920, 1080, 2);
        Client.setShiftDown(false);
        HubChannelsCache.update(null, null);
        host.place(CTRL, host.block("create_factory_metrics:controller"));
    }

    private ItemStack newTool() {
        return new ItemStack(host.item("create_factory_metrics:area_selection_tool"));
    }

    /** The server player's tool in either hand. */
    private ItemStack tool() {
        ItemStack main = host.player().getMainHandItem();
        return main.isEmpty() ? host.player().getOffhandItem() : main;
    }

    /** Binds a new tool in the main hand and tracks an inventory on each of alpha, beta and main (the tool ends on main). */
    private void bindAndTrack() {
        host.hold(newTool());
        host.use(CTRL, Direction.UP);
        List<String> channels = List.of("alpha", "beta", "main");
        for (int i = 0; i < 3; i++) {
            trackOn(channels.get(i), CTRL.offset(2 + i, 0, 0));
        }
        host.tick(20);
    }

    private void trackOn(String channel, BlockPos pos) {
        // Pointing the tool at a channel is what selecting a row in the hub does (ControllerToolChannelPayload).
        PacketDistributor.sendToServer(new ControllerToolChannelPayload(CTRL, channel));
        host.place(pos, host.block("standin:inventory"));
        assertTrue(host.use(pos, Direction.UP).consumesAction());
    }

    /** Moves the tool to the offhand, opens the hub with the empty main hand and draws it once, then closes it. */
    private void openHubWithToolInOffhand() {
        host.player().setItemInHand(InteractionHand.OFF_HAND, tool());
        host.hold(ItemStack.EMPTY);
        host.use(CTRL, Direction.UP);
        assertInstanceOf(MetricsHubScreen.class, Minecraft.getInstance().screen);
        Client.renderScreen();
        Minecraft.getInstance().setScreen(null);
    }

    private List<String> hud() {
        Client.renderHud();
        return Client.lastDrawnText();
    }

    private List<String> tooltip(ItemStack stack) {
        return Client.tooltip(stack).stream().map(Component::getString).toList();
    }

    @Test
    void hudShowsUnboundOrTheBindingAndTheHubsChannelsInEitherHand() {
        host.hold(newTool());
        assertEquals(List.of(UNBOUND, TRACK), hud());
        // Job 31: an iron-tier pickaxe that stacks to 1.
        assertEquals(Tiers.IRON, assertInstanceOf(PickaxeItem.class, tool().getItem()).getTier());
        assertEquals(1, tool().getMaxStackSize());

        bindAndTrack();
        assertEquals(List.of("Bound 0, 64, 0 · channel main", TRACK), hud());
        openHubWithToolInOffhand();
        assertEquals(List.of("Bound 0, 64, 0 · channel main · alpha, beta, main", TRACK), hud());
        host.player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        host.tick(1);
        assertEquals(List.of(), hud());
    }

    @Test
    void tooltipNamesBindingChannelUseAndOnceTheHubWasOpenedItsChannels() {
        // Line 2 is Component.empty(), a spacer between the name and the hints.
        assertEquals(List.of("Link Tool", "", "Not bound: use on a Controller to bind", "Use on a block to track or untrack it",
                "Shift + scroll to change the channel", "Mines like an iron pickaxe"), tooltip(newTool()));
        bindAndTrack();
        List<String> bound = List.of("Link Tool", "", "Bound to Controller at 0, 64, 0", "Channel: main",
                "Use on a block to track or untrack it", "Shift + scroll to change the channel", "Mines like an iron pickaxe");
        assertEquals(bound, tooltip(tool()));
        openHubWithToolInOffhand();
        List<String> withHub = new ArrayList<>(bound);
        // Only the channel list is added: "Shift + scroll" stays the item's one line.
        withHub.add("Channels: alpha, beta, main");
        assertEquals(withHub, tooltip(tool()));
    }

    @Test
    void shiftScrollMovesTheToolThroughTheHubsChannelsElseTheHotbarMoves() {
        bindAndTrack();
        int slot = host.localPlayer().getInventory().selected;
        Client.setShiftDown(true);
        // Not before the hub was opened: the cache has no channels for it, so the hotbar takes the wheel.
        Client.scroll(0, 0, -1);
        assertEquals(slot + 1, host.localPlayer().getInventory().selected);
        host.localPlayer().getInventory().selected = host.player().getInventory().selected = slot;

        Client.setShiftDown(false);
        openHubWithToolInOffhand();
        Client.setShiftDown(true);
        List<String> channels = new ArrayList<>();
        for (double delta : new double[] {-1, -1, 1, 1, 1}) {
            assertTrue(Client.scroll(0, 0, delta));
            assertEquals(AreaSelectionToolItem.getSelectedChannel(tool()),
                    AreaSelectionToolItem.getSelectedChannel(host.localPlayer().getOffhandItem()));
            channels.add(AreaSelectionToolItem.getSelectedChannel(tool()));
        }
        // Down is the next channel, up the previous one, wrapping around; the hotbar stays.
        assertEquals(List.of("alpha", "beta", "alpha", "main", "beta"), channels);
        assertEquals(slot, host.localPlayer().getInventory().selected);
        // An open screen gets the wheel itself.
        ClientHooks.openControllerScreen(CTRL);
        Client.scroll(0, 0, -1);
        Minecraft.getInstance().setScreen(null);
        assertEquals("beta", AreaSelectionToolItem.getSelectedChannel(tool()));
        // The tool now tracks on beta.
        host.hold(host.player().getOffhandItem());
        host.player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        BlockPos next = CTRL.offset(0, 0, 3);
        host.place(next, host.block("standin:inventory"));
        host.use(next, Direction.UP);
        assertEquals("beta", host.<ControllerBlockEntity>serverBlockEntity(CTRL).getTrackedBlockChannels().get(next));

        // Without shift the hotbar moves and the channel stays.
        Client.setShiftDown(false);
        Client.scroll(0, 0, 1);
        assertEquals("beta", AreaSelectionToolItem.getSelectedChannel(host.player().getInventory().items.get(slot)));
        assertNotEquals(slot, host.localPlayer().getInventory().selected);
    }

    @Test
    void tooltipChannelListIsCutAt48Characters() {
        ItemStack tool = newTool();
        AreaSelectionToolItem.bindController(tool, host.client(), CTRL, "main");
        String eleven = "abcdefghijk";
        // Four names of 11 and three ", " give 50 characters: the first 45 are kept, then "...".
        HubChannelsCache.update(CTRL, List.of(eleven, eleven, eleven, eleven));
        String joined = String.join(", ", eleven, eleven, eleven, eleven);
        assertEquals("Channels: " + joined.substring(0, 45) + "...", tooltip(tool).get(7));
        // 48 characters are shown whole.
        HubChannelsCache.update(CTRL, List.of(eleven, eleven, eleven, "abcdefghi"));
        assertEquals("Channels: " + String.join(", ", eleven, eleven, eleven, "abcdefghi"), tooltip(tool).get(7));
        // Another hub's channels are not this tool's.
        HubChannelsCache.update(CTRL.offset(0, 1, 0), List.of("main"));
        assertEquals(7, tooltip(tool).size());
    }

    /** Draws the HUD and returns the colour the hint text was drawn in, or 0 when it was not drawn. */
    private static int hintColor() {
        int[] color = {0};
        Host.gameBus().post(new RenderGuiEvent.Post(new GuiGraphics(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB), 2) {
            @Override
            public int drawString(Font font, String text, int x, int y, int c, boolean dropShadow) {
                if (text.equals("hint")) {
                    color[0] = c;
                }
                return super.drawString(font, text, x, y, c, dropShadow);
            }
        }));
        return color[0];
    }

    @Test
    void hintCountsDownWithoutTheToolAndFadesOverItsLast28Ticks() throws Exception {
        // Nothing starts a hint yet (the screens' notify calls are empty); start it as the overlay itself would.
        Method start = UsageHintOverlay.class.getDeclaredMethod("start", Component.class, int.class);
        start.setAccessible(true);
        host.hold(ItemStack.EMPTY);
        start.invoke(null, Component.literal("hint"), 120);
        host.tick(92);
        assertEquals(0xFFFFFFFF, hintColor());
        host.tick(14);
        assertEquals(0x7FFFFFFF, hintColor());
        // Holding the tool hides the hint and stops the countdown.
        host.hold(newTool());
        host.tick(30);
        assertEquals(0, hintColor());
        host.hold(ItemStack.EMPTY);
        assertEquals(0x7FFFFFFF, hintColor());
        host.tick(14);
        assertEquals(0, hintColor());
        // A hint shorter than 28 ticks fades over its whole length.
        start.invoke(null, Component.literal("hint"), 10);
        assertEquals(0xFFFFFFFF, hintColor());
        host.tick(5);
        assertEquals(0x7FFFFFFF, hintColor());
        host.tick(5);
        assertEquals(0, hintColor());
    }
}
