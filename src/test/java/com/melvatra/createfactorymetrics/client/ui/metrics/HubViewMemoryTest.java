package com.melvatra.createfactorymetrics.client.ui.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.client.HubChannelsCache;
import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Client;

/** Job 24's view memory: the hub reopens as it was left, and its channel list reaches the tool's tooltip. */
class HubViewMemoryTest {
    private final HubScreen hub = new HubScreen();

    @AfterEach
    void finish() {
        hub.finish();
    }

    @Test
    void reopeningKeepsSortChartSettingsSelectionAndExpansion() {
        hub.click("header_sort");
        hub.click("header_unit");
        hub.click(hub.onRow(" - ", "Plain Inventory"));
        hub.click(hub.onRow(" + ", "Shaft"));
        hub.click(hub.text("Plain Tank"));
        hub.close();
        // Preferences stored on the controller meanwhile do not replace the remembered view.
        hub.server().applyChartPreferences(1, 2, 0);
        hub.open();
        assertTrue(hub.shows("type") && hub.shows("0 mB/s"), hub.shown()::toString);
        assertTrue(hub.shows("Stress Used"));
        assertFalse(hub.shows("Click an item to show or hide its line"));
        hub.key(GLFW.GLFW_KEY_F2);
        assertEquals(2, hub.drawn("Plain Tank"));
        hub.key(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void aNodeLinkedWhileTheHubWasClosedOpensOnItsDetail() {
        hub.click(hub.onRow(" - ", "Plain Inventory"));
        hub.close();
        BlockPos second = hub.controller.offset(10, 0, 0);
        hub.host.place(second, hub.host.block("standin:inventory"));
        hub.hand(0);
        hub.use(second);
        hub.hand(1);
        hub.open();
        // Both rows read "Plain Inventory": the first stays closed, the new one opens on an empty inventory's summary.
        assertEquals(List.of(" + ", " - ", " + "), hub.draw().stream().map(HubScreen.Text::text)
                .filter(t -> t.equals(" + ") || t.equals(" - ")).toList());
        assertTrue(hub.shows("stored 0"));
    }

    @Test
    void channelListReachesTheCacheForTheToolsTooltip() {
        hub.click("header_channel");
        assertEquals(List.of("ch1", "main"), HubChannelsCache.channelsFor(hub.controller));
        assertTrue(Client.tooltip(hub.tool()).stream().anyMatch(line -> line.getString().contains("ch1, main")));
    }
}
