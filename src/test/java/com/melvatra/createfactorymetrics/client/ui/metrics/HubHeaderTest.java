/*
 * Tests the hub's header toolbar through the HubScreen fixture: each test opens a fresh hub on a
 * small tracked factory, clicks header components found by id suffix, then checks the text drawn
 * in the next frame and the controller's server snapshot. Button clicks go through Client, so
 * every assertion reads state after a tick and a redraw.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import java.util.List;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Client;

/** The hub's header buttons, clicked on the open screen: jobs 10, 15, 16, 20, 22 and the sort of job 24. */
class HubHeaderTest {
    /**
     * JUnit's default lifecycle makes a new instance per test, so every test builds its own
     * factory at a new controller position.
     */
    private final HubScreen hub = new HubScreen();

    /**
     * Closing the hub and restoring GUI scale 3 keeps the scale changes of the toolbar test from
     * reaching later tests.
     */
    @AfterEach
    void finish() {
        hub.finish();
    }

    @Test
    void titleIsDrawnInItsOwnOpaqueColour() {
        // The expected value carries alpha 0xFF, so an opaque ARGB colour is required.
        assertEquals(0xFFF4B942, hub.text("Factory Metrics").color());
    }

    @Test
    void linkButtonPutsALinkToolInTheInventory() {
        // The fixture starts with one area selection tool in slot 0; tools() counts stacks of that
        // item, so the button must add a second stack.
        assertEquals(1, hub.tools());
        assertTrue(hub.click("header_link"));
        assertEquals(2, hub.tools());
    }

    @Test
    void chartButtonsStoreTheirSettingsOnTheControllerAndRedrawTheRates() {
        // Fresh controller defaults: per hour, a one minute window and raw smoothing.
        assertTrue(hub.shows("0 mB/h") && hub.shows("1m") && hub.shows("raw"));
        hub.click("header_unit");
        hub.click("header_window");
        hub.click("header_smooth");
        var s = hub.snapshot();
        // Per second, five minutes, one minute average: the ordinals the presenter sends.
        assertEquals(List.of(0, 2, 1), List.of(s.chartRateUnit(), s.chartTimeframe(), s.chartSmoothing()));
        assertTrue(hub.shows("0 mB/s") && hub.shows("5m") && hub.shows("avg 1m"), hub.shown()::toString);
        assertFalse(hub.shows("0 mB/h"));
    }

    @Test
    void refreshRebuildsTheNodesFromTheWorld() {
        // The tank is removed on the server only; the hub keeps its row until the refresh
        // rebuilds, leaving the inventory and shaft nodes.
        hub.host.server().setBlockAndUpdate(hub.tank, Blocks.AIR.defaultBlockState());
        assertTrue(hub.shows("Plain Tank"));
        hub.click("header_refresh");
        assertEquals(2, hub.snapshot().nodes().size());
        assertFalse(hub.shows("Plain Tank"));
    }

    @Test
    void resetClearsTheHistoriesAndTheCharts() {
        // The iron inflow of the fixture's setup gives the inventory a non-empty rate history.
        assertFalse(hub.inventoryNode().rateHistory().isEmpty());
        assertFalse(hub.shows("No data"));
        hub.click("header_reset");
        assertTrue(hub.inventoryNode().rateHistory().isEmpty());
        assertTrue(hub.inventoryNode().contents().stream().allMatch(c -> c.throughputHistory().isEmpty()));
        assertTrue(hub.shows("No data"));
    }

    @Test
    void channelButtonAddsAnEmptyChannelRow() {
        assertFalse(hub.shows("ch1"));
        hub.click("header_channel");
        assertEquals(List.of("ch1", "main"), hub.snapshot().channels().stream().map(ControllerBlockEntity.ChannelView::name).toList());
        // The new channel holds no nodes yet.
        assertEquals("0 nodes", hub.onRow("0 nodes", "ch1").text());
        // A second click declares the next free name.
        hub.click("header_channel");
        assertTrue(hub.shows("ch2"));
    }

    @Test
    void atGuiScale2And3EveryButtonLiesInTheToolbarAndTakesClicks() {
        for (int scale : new int[] {2, 3}) {
            Client.setWindow(1920, 1080, scale);
            hub.frame();
            Bounds bar = hub.component("header_toolbar").bounds();
            for (String button : List.of("link", "channel", "refresh", "reset", "sort", "window", "unit", "smooth")) {
                Bounds b = hub.component("header_" + button).bounds();
                // Only the horizontal extent is checked against the toolbar.
                assertTrue(b.x() >= bar.x() && b.x() + b.width() <= bar.x() + bar.width(), scale + " " + button + " " + b);
            }
            assertTrue(hub.shown().containsAll(List.of("link", "+", "↻", "refresh", "↺", "⇅", "name", "⏱", "1m", "⚖", "/h", "∿", "raw")),
                    hub.shown()::toString);
        }
        // The window is still at scale 3 here; the click must reach the smooth button, moving raw
        // to ordinal 1.
        hub.click("header_smooth");
        assertEquals(1, hub.snapshot().chartSmoothing());
    }

    @Test
    void sortButtonCyclesTheModeAndTheRowOrder() {
        // By name the inventory is first; by count (four clicks on: type, activity, channel, count) the shaft's 128 SU lead.
        assertTrue(hub.text("Plain Inventory").y() < hub.text("Shaft").y());
        for (String mode : List.of("type", "activity", "channel", "count")) {
            hub.click("header_sort");
            assertTrue(hub.shows(mode), mode);
        }
        assertTrue(hub.text("Shaft").y() < hub.text("Plain Inventory").y());
        // A fifth click wraps the cycle back to name.
        hub.click("header_sort");
        assertTrue(hub.shows("name"));
    }
}
