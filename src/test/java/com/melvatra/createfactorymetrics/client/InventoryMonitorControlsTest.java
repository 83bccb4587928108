package com.melvatra.createfactorymetrics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Host;
import standin.PlainBlocks;

/** Job 26: the Inventory Monitor screen's sort label, row selection and wheel, through the player's mouse. */
class InventoryMonitorControlsTest {
    private final List<Text> texts = new ArrayList<>();
    private final List<Text> dots = new ArrayList<>();

    record Text(String text, int x, int y) {
    }

    /** One client tick, then a frame: where each string went, and the map's 7x7 white (selected) and 5x5 cyan (monitor) squares. */
    private void frame() {
        Client.tickClient();
        texts.clear();
        dots.clear();
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB), 3) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                texts.add(new Text(text, x, y));
                return super.drawString(font, text, x, y, color, dropShadow);
            }

            @Override
            public void fill(int x1, int y1, int x2, int y2, int color) {
                if ((color == 0xFFFFFFFF && x2 - x1 == 7) || (color == 0xFF7FDBFF && x2 - x1 == 5)) {
                    dots.add(new Text(color == 0xFFFFFFFF ? "selected" : "monitor", x1, y1));
                }
                super.fill(x1, y1, x2, y2, color);
            }
        };
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0f);
    }

    private Text text(String prefix) {
        return texts.stream().filter(t -> t.text().startsWith(prefix)).findFirst().orElseThrow(() -> new AssertionError(prefix));
    }

    /** The table cells drawn under a column header, top to bottom. */
    private List<Text> column(String header) {
        Text head = text(header);
        return texts.stream().filter(t -> t.x() == head.x() && t.y() > head.y()).toList();
    }

    /** The value drawn beside a key of the details card ("Pos:"). */
    private String detail(String key) {
        Text k = text(key);
        return texts.stream().filter(t -> t.y() == k.y() && t.x() > k.x()).findFirst().orElseThrow().text();
    }

    private int dot(String which, boolean x) {
        Text d = dots.stream().filter(t -> t.text().equals(which)).findFirst().orElseThrow();
        return x ? d.x() : d.y();
    }

    /** A left click on the first letter of a drawn string, then a frame. */
    private void click(Text t) {
        assertTrue(Client.click(t.x() + 3, t.y() + 4), "click " + t);
        frame();
    }

    @Test
    void sortLabelCyclesRowClickMovesDetailsAndMapWheelScrollsTable() {
        Host host = Host.start();
        Minecraft.getInstance().setScreen(null);
        Client.setWindow(1920, 1080, 3);
        BlockPos monitor = new BlockPos(0, 64, 0);
        host.place(monitor, host.block("create_factory_metrics:inventory_monitor"));
        // 24 inventories (more than the 20 rows that fit), on x -7..7 and z -3..3; inventory i holds 1 + 3i.
        for (int i = 0; i < 24; i++) {
            BlockPos pos = monitor.offset(i % 8 * 2 - 7, 0, i / 8 * 3 - 3);
            host.place(pos, host.block("standin:inventory"));
            host.<PlainBlocks.Inventory>serverBlockEntity(pos).setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 1 + 3 * i));
        }
        host.tick(100);
        host.hold(ItemStack.EMPTY);
        host.use(monitor, Direction.UP);
        frame();

        List<String> sorts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            click(text("Sort: "));
            sorts.add(text("Sort: ").text());
        }
        assertEquals(List.of("Sort: role | live", "Sort: group | live", "Sort: items | live", "Sort: age | live",
                "Sort: throughput | live"), sorts);
        for (int i = 0; i < 3; i++) {
            click(text("Sort: "));
        }
        List<Text> items = column("Items");
        assertEquals(List.of("70", "67", "64"), items.stream().limit(3).map(Text::text).toList());
        assertEquals(20, items.size());
        // Row 0 (inventory 23 at x 7, z 3) is selected: the white dot lies east and south of the monitor's.
        assertEquals("7,64,3", detail("Pos:"));
        assertTrue(dot("selected", true) > dot("monitor", true) && dot("selected", false) > dot("monitor", false));

        click(items.get(19));
        assertEquals("1,64,-3", detail("Pos:"));
        assertTrue(detail("Items:").startsWith("13 |"));
        assertTrue(dot("selected", true) > dot("monitor", true) && dot("selected", false) < dot("monitor", false));
        // At this size (640x360) too the map's heading lies below the last detail line (text is 9 px high).
        assertTrue(text("Last active:").y() + 9 < text("System map").y());

        // Wheel down over the table moves it a row at a time, to the last full page (4 rows); up comes back.
        Text cell = items.get(5);
        for (int i = 0; i < 5; i++) {
            assertTrue(Client.scroll(cell.x(), cell.y(), -1));
        }
        frame();
        assertEquals("58", column("Items").get(0).text());
        Client.scroll(cell.x(), cell.y(), 1);
        frame();
        assertEquals("61", column("Items").get(0).text());
    }
}
