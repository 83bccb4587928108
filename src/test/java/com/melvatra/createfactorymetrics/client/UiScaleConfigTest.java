package com.melvatra.createfactorymetrics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.config.ModernGuiClientConfig;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale.GuiScaleManager;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Host;
import standin.PlainBlocks;

/** Job 30: userUiScaleDelta in config/create_factory_metrics-client.toml biases the scale GuiScaleManager gives the screens. */
class UiScaleConfigTest {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("create_factory_metrics-client.toml");
    private final Host host = Host.start();

    @BeforeEach
    void window() {
        Minecraft.getInstance().setScreen(null);
        Client.setWindow(1920, 1080, 2);
    }

    @AfterEach
    void noFile() throws IOException {
        Files.deleteIfExists(FILE);
        Host.reloadConfigs();
        Client.setWindow(1920, 1080, 2);
    }

    /** Writes the file and lets the game read it again, as it does when the file changes. */
    private static void config(String delta) throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "userUiScaleDelta = " + delta + "\n");
        Host.reloadConfigs();
    }

    /** Where the open screen draws the first "0" (the bottom of the detail chart's y axis) after a client tick. */
    private static Point zeroLabel() {
        Client.tickClient();
        List<Point> at = new ArrayList<>();
        Minecraft.getInstance().screen.render(new GuiGraphics(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB), 2) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                if (text.equals("0")) {
                    at.add(new Point(x, y));
                }
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        }, 0, 0, 0f);
        return at.get(0);
    }

    @Test
    void deltaInTheConfigFileWidensTheHubChartsPadding() throws IOException {
        // Its own position: the hub remembers its view per controller.
        BlockPos controller = new BlockPos(-300, 64, 300);
        BlockPos chest = controller.offset(2, 0, 0);
        host.place(controller, host.block("create_factory_metrics:controller"));
        host.place(chest, host.block("standin:inventory"));
        host.hold(new ItemStack(host.item("create_factory_metrics:area_selection_tool")));
        host.use(controller, Direction.UP);
        host.use(chest, Direction.UP);
        for (int i = 0; i < 5; i++) {
            host.<PlainBlocks.Inventory>serverBlockEntity(chest).insertItem(0, new ItemStack(Items.COBBLESTONE, 5), false);
            host.tick(20);
        }
        host.hold(ItemStack.EMPTY);
        host.use(controller, Direction.UP);
        Point plain = zeroLabel();

        config("0.5");
        assertEquals(0.5f, ModernGuiClientConfig.userUiScaleDelta());
        Point scaled = zeroLabel();
        // Chart padding is spacing(6) at scale 1.5 instead of 1: the plot's corner moves right and up.
        assertTrue(scaled.x > plain.x && scaled.y < plain.y, plain + " -> " + scaled);
        Files.delete(FILE);
        Host.reloadConfigs();
        assertEquals(plain, zeroLabel());
    }

    @Test
    void effectiveScaleIsClampedAndAStoredDeltaClampedAndSnapped() throws IOException {
        // GUI scale 4 gives 1.16, times 1.5 is 1.74: held at 1.65; GUI scale 1 gives 0.92, times 0.5 is 0.46: held at 0.55.
        config("0.5");
        Client.setWindow(1920, 1080, 4);
        assertEquals(1.65f, new GuiScaleManager(480, 270).effectiveScale());
        config("-0.5");
        Client.setWindow(1920, 1080, 1);
        assertEquals(0.55f, new GuiScaleManager(1920, 1080).effectiveScale());
        // Inside the bounds the bias multiplies: GUI scale 3 gives 1.08, times 0.8.
        config("-0.2");
        Client.setWindow(1920, 1080, 3);
        assertEquals(1.08f * 0.8f, new GuiScaleManager(640, 360).effectiveScale(), 1e-6);
        // A file value out of range is clamped to the nearer bound, as NeoForge's config does: GUI scale 2 gives 1, times 1.5.
        config("0.9");
        Client.setWindow(1920, 1080, 2);
        assertEquals(0.5f, ModernGuiClientConfig.userUiScaleDelta());
        assertEquals(1.5f, new GuiScaleManager(960, 540).effectiveScale());
        config("-7");
        assertEquals(-0.5f, ModernGuiClientConfig.userUiScaleDelta());

        // Writes are clamped to -0.5..0.5 and rounded half up to tenths.
        float[][] cases = {{0.26f, 0.3f}, {-0.25f, -0.2f}, {0.9f, 0.5f}, {-3f, -0.5f}};
        for (float[] c : cases) {
            ModernGuiClientConfig.setUserUiScaleDelta(c[0]);
            assertEquals(c[1], ModernGuiClientConfig.userUiScaleDelta(), "set " + c[0]);
        }
    }
}
