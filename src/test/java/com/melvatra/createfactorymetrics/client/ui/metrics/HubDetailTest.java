package com.melvatra.createfactorymetrics.client.ui.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.PlainBlocks;

/** The hub's detail rows: the item chart with its checklist (job 18), the list's wheel, the chart's hover, and the other node kinds. */
class HubDetailTest {
    /** Three more items, so an inventory can hold nine kinds: one more than the checklist shows. */
    private static final List<Item> MORE_ITEMS = List.of("a", "b", "c").stream()
            .map(name -> Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("hubtest", name),
                    new Item(new Item.Properties())))
            .toList();

    private final HubScreen hub = new HubScreen();

    @AfterEach
    void finish() {
        hub.finish();
    }

    /** The checklist rows drawn in the last frame, top to bottom. */
    private List<String> checklist() {
        return hub.draw().stream().filter(t -> t.text().startsWith("✓ ") && hub.shows(t.text()))
                .sorted(Comparator.comparingInt(HubScreen.Text::y)).map(HubScreen.Text::text).toList();
    }

    @Test
    void checklistClickTogglesTheItemsChartLine() {
        assertTrue(hub.shows("✓ Cobblestone"));
        hub.click(hub.text("✓ Cobblestone"));
        assertEquals(List.of("minecraft:cobblestone"), hub.inventoryNode().chartDisabledItemContentIds());
        assertTrue(hub.shows("☐ Cobblestone"));
        hub.click(hub.text("☐ Cobblestone"));
        assertTrue(hub.inventoryNode().chartDisabledItemContentIds().isEmpty());
        assertTrue(hub.shows("✓ Cobblestone"));
    }

    @Test
    void everyChecklistOnScreenTakesItsClicksAndAClosedOneNone() {
        // Where the closed list was, the shaft's row moved up: a click there selects it and toggles nothing.
        HubScreen.Text cobblestone = hub.text("✓ Cobblestone");
        hub.click(hub.onRow(" - ", "Plain Inventory"));
        hub.click(cobblestone.x() + 60, cobblestone.y() + 4);
        assertTrue(hub.inventoryNode().chartDisabledItemContentIds().isEmpty());
        hub.key(GLFW.GLFW_KEY_F2);
        assertEquals(2, hub.drawn("Shaft"));
        hub.key(GLFW.GLFW_KEY_ESCAPE);
        // A second inventory opens on its list below; the upper list, opened again, still takes clicks.
        hub.close();
        BlockPos second = hub.controller.offset(10, 0, 0);
        hub.host.place(second, hub.host.block("standin:inventory"));
        PlainBlocks.Inventory copper = hub.host.serverBlockEntity(second);
        copper.setStackInSlot(0, new ItemStack(hub.host.item("minecraft:copper_ingot")));
        hub.hand(0);
        hub.use(second);
        hub.hand(1);
        hub.host.tick(20);
        hub.open();
        hub.click(hub.onRow(" + ", "Plain Inventory"));
        assertTrue(hub.shows("✓ Copper Ingot"));
        hub.click(hub.text("✓ Cobblestone"));
        assertEquals(List.of("minecraft:cobblestone"), hub.inventoryNode().chartDisabledItemContentIds());
    }

    @Test
    void wheelOverTheChecklistScrollsItByOneRow() {
        List<Item> kinds = new ArrayList<>(MORE_ITEMS);
        kinds.addAll(List.of(hub.tool().getItem(), hub.host.item("create_factory_metrics:controller"),
                hub.host.item("create_factory_metrics:inventory_monitor"), hub.host.item("minecraft:copper_ingot")));
        for (int slot = 2; slot < 9; slot++) {
            hub.items().setStackInSlot(slot, new ItemStack(kinds.get(slot - 2)));
        }
        hub.host.tick(20);
        List<String> before = checklist();
        assertEquals(8, before.size());
        assertTrue(hub.scroll(hub.text(before.get(3)), -1));
        List<String> after = checklist();
        assertEquals(before.subList(1, 8), after.subList(0, 7));
        assertFalse(after.contains(before.get(0)));
        // The end of the list stops the wheel there.
        hub.scroll(hub.text(after.get(3)), -1);
        assertEquals(after, checklist());
        hub.scroll(hub.text(after.get(3)), 1);
        assertEquals(before, checklist());
    }

    @Test
    void hoverOverTheChartShowsTheGuideTooltip() {
        assertFalse(hub.shows("Iron Ingot"));
        HubScreen.Text axis = hub.text("12k");
        hub.hover(axis.x() + 150, axis.y());
        // The chart reads the mouse from the tick's context, so the tooltip shows from the second frame on.
        hub.frame();
        hub.frame();
        assertTrue(hub.shows("Iron Ingot") && hub.shows("Cobblestone"), hub.shown()::toString);
    }

    @Test
    void anInventoryWithoutContentsShowsTheSummaryDetail() {
        for (int slot = 0; slot < 9; slot++) {
            hub.items().setStackInSlot(slot, ItemStack.EMPTY);
        }
        hub.host.tick(20);
        hub.frame();
        // The summary: scope tag and name, what is stored, the flow in the chosen unit, and a chart.
        assertTrue(hub.shows(" | ") && hub.shows("stored 0") && hub.shows("flow -7.20k/h"), hub.shown()::toString);
        assertFalse(hub.shows("Click an item to show or hide its line"));
    }

    @Test
    void stressContentRowsShowTheirValuesAndActLikeTheirNode() {
        hub.click(hub.onRow(" + ", "Shaft"));
        assertEquals("128 SU", hub.onRow("128 SU", "Stress Used").text());
        assertEquals("0 SU", hub.onRow("0 SU", "Stress Capacity").text());
        assertEquals("32 rpm", hub.onRow("32 rpm", "Speed").text());
        hub.click("header_channel");
        hub.click(hub.text("ch1"));
        hub.click(hub.text("Speed"));
        assertEquals("main", AreaSelectionToolItem.getSelectedChannel(hub.tool()));
        // Its "x" box removes the whole block.
        hub.click(hub.onRow("x", "Speed"));
        assertFalse(hub.server().getTrackedBlockChannels().containsKey(hub.shaft));
        assertFalse(hub.shows("Speed"));
    }
}
