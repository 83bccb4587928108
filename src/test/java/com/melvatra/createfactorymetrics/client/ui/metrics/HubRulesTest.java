package com.melvatra.createfactorymetrics.client.ui.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The presenter's rules under the hub's controls: row building and sorting, keys with nothing selected, and rename commits. */
class HubRulesTest {
    private final HubScreen hub = new HubScreen();

    @AfterEach
    void finish() {
        hub.finish();
    }

    @Test
    void rowsFollowChannelsExpansionAndNodeKinds() {
        // On the first open every item node is expanded and the last one selected.
        assertTrue(hub.shows("Click an item to show or hide its line"));
        hub.key(GLFW.GLFW_KEY_F2);
        assertEquals(2, hub.drawn("Plain Inventory"));
        hub.key(GLFW.GLFW_KEY_ESCAPE);
        // Main's nodes stand at depth 0 under no header; only item and stress nodes get a glyph.
        assertFalse(hub.shows("main"));
        assertEquals(hub.text("Plain Inventory").x(), hub.text("Plain Tank").x());
        assertEquals(2, hub.drawn(" + ") + hub.drawn(" - "));
        // Another channel's nodes are indented under its header once it is expanded.
        hub.trackIntoNewChannel();
        hub.click(hub.onRow(" + ", "ch1"));
        assertTrue(hub.text("Plain Energy Cell").x() > hub.text("Plain Tank").x());
    }

    @Test
    void withNothingSelectedDeleteBackspaceAndMDoNothing() {
        BlockPos cell = hub.trackIntoNewChannel();
        // Delete clears the selection; then no row is selected and the keys act on nothing.
        hub.click(hub.text("Plain Tank"));
        hub.key(GLFW.GLFW_KEY_DELETE);
        for (int key : new int[] {GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_BACKSPACE}) {
            assertTrue(hub.key(key));
        }
        assertEquals(Map.of(hub.inventory, "main", hub.shaft, "main", cell, "ch1"), hub.channels());
    }

    @Test
    void renameCommitsFollowTheNormalizingRules() {
        BlockPos cell = hub.trackIntoNewChannel();
        hub.click(hub.text("ch1"));
        hub.click(hub.onRow(" + ", "ch1"));
        hub.key(GLFW.GLFW_KEY_F2);
        hub.type("-b");
        hub.key(GLFW.GLFW_KEY_ENTER);
        // The channel keeps its expanded and selected state under the new name.
        assertEquals("ch1-b", hub.channels().get(cell));
        assertTrue(hub.shows("Plain Energy Cell") && hub.shows("MET"));
        // A name erased to nothing normalizes to "main": the channel merges into it.
        hub.key(GLFW.GLFW_KEY_F2);
        for (int i = 0; i < 5; i++) {
            hub.key(GLFW.GLFW_KEY_BACKSPACE);
        }
        hub.key(GLFW.GLFW_KEY_ENTER);
        assertEquals("main", hub.channels().get(cell));
        // A node label goes as typed; an erased label gives the block's name back.
        hub.click(hub.text("Plain Tank"));
        hub.key(GLFW.GLFW_KEY_F2);
        hub.type("!");
        hub.key(GLFW.GLFW_KEY_ENTER);
        assertTrue(hub.shows("Plain Tank!"));
        hub.key(GLFW.GLFW_KEY_F2);
        for (int i = 0; i < 11; i++) {
            hub.key(GLFW.GLFW_KEY_BACKSPACE);
        }
        hub.key(GLFW.GLFW_KEY_ENTER);
        assertTrue(hub.shows("Plain Tank"));
    }

    @Test
    void f2OnAContentRowOpensNothingThenOrLater() {
        hub.click(hub.onRow(" + ", "Shaft"));
        hub.click(hub.text("Stress Used"));
        hub.key(GLFW.GLFW_KEY_F2);
        assertEquals(1, hub.drawn("Stress Used"));
        hub.click(hub.text("Plain Tank"));
        hub.frame();
        assertEquals(1, hub.drawn("Plain Tank"));
        hub.type("zz");
        hub.key(GLFW.GLFW_KEY_ENTER);
        assertTrue(hub.shows("Plain Tank"));
    }
}
