/*
 * Drives the hub screen's channel and block tree through clicks, keys and the mouse wheel, then
 * checks both what is drawn and what the server side holds. Each test starts with three blocks
 * tracked in main (Plain Tank, Shaft and Plain Inventory, as the removal test empties the map
 * after those three), and some first track one more block into a new channel ch1. Assertions read
 * the tool's selected channel, the tracked-block map and the controller snapshot, so each UI
 * action is confirmed to have reached the controller.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Client;

/** The hub's tree, driven by clicks, keys and the wheel on the open screen: jobs 11-14, 17, 19, 21 and the tree part of 24. */
class HubTreeTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own HubScreen and nothing
     * carries over.
     */
    private final HubScreen hub = new HubScreen();

    @AfterEach
    void finish() {
        hub.finish();
    }

    private List<String> channelNames() {
        // Reads names from the snapshot rather than from drawn rows, so the check covers the
        // controller's state.
        return hub.snapshot().channels().stream().map(ControllerBlockEntity.ChannelView::name).toList();
    }

    private String toolChannel() {
        return AreaSelectionToolItem.getSelectedChannel(hub.tool());
    }

    @Test
    void selectingARowPointsTheToolAtItsChannel() {
        // Clicking the channel header adds channel ch1, as the view memory test's channel list
        // also shows.
        hub.click("header_channel");
        hub.click(hub.text("ch1"));
        assertEquals("ch1", toolChannel());
        // The selected channel row shows its bulk chips.
        assertTrue(hub.shows("MET"));
        hub.click(hub.text("Plain Tank"));
        // Selecting a block row points the tool at that block's channel, here main, and the chips
        // of ch1 go away.
        assertEquals("main", toolChannel());
        assertFalse(hub.shows("MET"));
    }

    @Test
    void expandGlyphsOpenAndCloseDetailAndContentRows() {
        assertTrue(hub.shows("Click an item to show or hide its line"));
        // Plain Inventory starts expanded and the chart hint belongs to its detail rows, while
        // Shaft starts collapsed.
        hub.click(hub.onRow(" - ", "Plain Inventory"));
        assertFalse(hub.shows("Click an item to show or hide its line"));
        assertFalse(hub.shows("Stress Used"));
        hub.click(hub.onRow(" + ", "Shaft"));
        assertTrue(hub.shows("Stress Used") && hub.shows("Speed"));
        hub.click(hub.onRow(" - ", "Shaft"));
        assertFalse(hub.shows("Stress Used"));
    }

    @Test
    void mMovesTheSelectedNodeToMain() {
        BlockPos cell = hub.trackIntoNewChannel();
        hub.click(hub.onRow(" + ", "ch1"));
        hub.click(hub.text("Plain Energy Cell"));
        assertEquals("ch1", toolChannel());
        assertTrue(hub.key(GLFW.GLFW_KEY_M));
        assertEquals("main", hub.channels().get(cell));
        assertEquals("main", toolChannel());
        // With its only block moved out, ch1 drops from the channel list.
        assertEquals(List.of("main"), channelNames());
    }

    @Test
    void f2RenamesAChannelInline() {
        BlockPos cell = hub.trackIntoNewChannel();
        hub.click(hub.text("ch1"));
        hub.key(GLFW.GLFW_KEY_F2);
        // The editor opens on the name; Backspace edits it and does not remove anything.
        assertEquals(2, hub.drawn("ch1"));
        // Three Backspaces erase the three letters of ch1 inside the editor.
        for (int i = 0; i < 3; i++) {
            hub.key(GLFW.GLFW_KEY_BACKSPACE);
        }
        hub.type(" Line A ");
        hub.key(GLFW.GLFW_KEY_ENTER);
        // The stored name is trimmed of the spaces typed around it.
        assertEquals("Line A", hub.channels().get(cell));
        // Four nodes remain, so Backspace in the editor deleted no tracked block, unlike Backspace
        // on a selected row in the removal test.
        assertEquals(4, hub.snapshot().nodes().size());
        assertTrue(hub.shows("Line A") && !hub.shows("ch1"));
    }

    @Test
    void f2LabelsANodeInline() {
        hub.click(hub.text("Plain Tank"));
        hub.key(GLFW.GLFW_KEY_F2);
        // The editor starts on the current label, so typing appends to Plain Tank.
        hub.type(" 2");
        hub.key(GLFW.GLFW_KEY_ENTER);
        assertTrue(hub.snapshot().nodes().stream().anyMatch(n -> n.name().equals("Plain Tank 2")));
        assertTrue(hub.shows("Plain Tank 2"));
        // Escape leaves the editor without sending.
        hub.key(GLFW.GLFW_KEY_F2);
        hub.type("x");
        hub.key(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(hub.shows("Plain Tank 2") && !hub.shows("Plain Tank 2x"));
    }

    @Test
    void deleteKeyAndXBoxRemoveTrackedBlocks() {
        hub.click(hub.text("Plain Tank"));
        assertTrue(hub.key(GLFW.GLFW_KEY_DELETE));
        assertFalse(hub.channels().containsKey(hub.tank));
        assertFalse(hub.shows("Plain Tank"));
        hub.click(hub.onRow("x", "Shaft"));
        assertFalse(hub.channels().containsKey(hub.shaft));
        hub.click(hub.text("Plain Inventory"));
        // Outside the editor Backspace removes the selected block as Delete does, leaving no
        // tracked block.
        hub.key(GLFW.GLFW_KEY_BACKSPACE);
        assertTrue(hub.channels().isEmpty());
    }

    @Test
    void xBoxOnAChannelRowPurgesIt() {
        BlockPos cell = hub.trackIntoNewChannel();
        // The x on a channel row removes the channel together with its tracked block.
        hub.click(hub.onRow("x", "ch1"));
        assertFalse(hub.channels().containsKey(cell));
        assertEquals(List.of("main"), channelNames());
        assertFalse(hub.shows("ch1"));
    }

    @Test
    void scopeChipStagesABulkRemovalThatTheBannerConfirmsOrCancels() {
        BlockPos cell = hub.trackIntoNewChannel();
        hub.click(hub.text("ch1"));
        hub.click(hub.onRow("MET", "ch1"));
        assertTrue(hub.shows("Remove all stress (MET) from \"ch1\"?"));
        hub.click("bulk_no");
        assertFalse(hub.shows("Remove all stress (MET) from \"ch1\"?"));
        assertTrue(hub.channels().containsKey(cell));
        hub.click(hub.onRow("MET", "ch1"));
        hub.click("bulk_ok");
        assertFalse(hub.channels().containsKey(cell));
        // Confirming also closes the banner, so its OK button is no longer drawn.
        assertFalse(hub.shows("OK"));
        assertEquals(3, hub.channels().size());
    }

    @Test
    void aStressRowsFlowShowsItsSpeed() {
        assertEquals("32 rpm", hub.onRow("32 rpm", "Shaft").text());
        assertEquals("12.00k/h", hub.onRow("12.00k/h", "Plain Inventory").text());
    }

    @Test
    void wheelScrollsTheTree() {
        // A short window makes the tree taller than its area, so some rows start out of view; a
        // frame is drawn at the new size before clicking.
        Client.setWindow(1920, 480, 2);
        hub.frame();
        hub.click(hub.onRow(" + ", "Shaft"));
        assertTrue(hub.shows("Plain Inventory"));
        assertFalse(hub.shows("Speed"));
        // A negative wheel amount over the tree moves rows upward, hiding Plain Inventory and
        // revealing Speed; true means the scroll was taken.
        assertTrue(hub.scroll(hub.text("Plain Tank"), -3));
        assertFalse(hub.shows("Plain Inventory"));
        assertTrue(hub.shows("Speed"));
        hub.scroll(hub.text("Plain Tank"), 3);
        assertTrue(hub.shows("Plain Inventory"));
    }
}
