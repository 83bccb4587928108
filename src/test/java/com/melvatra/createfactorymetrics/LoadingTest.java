/*
 * Starts the mod through Host and checks what loading produced. It expects one mod id, the two
 * blocks with matching block items and block entity types, and the link tool item. It also expects
 * a single loaded client config, 13 payloads in this mod's namespace at version "1", a tooltip
 * handler on the game bus, and the items each creative tab holds. Each test calls Host.start()
 * first.
 */
package com.melvatra.createfactorymetrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlock;
import com.melvatra.createfactorymetrics.block.InventoryMonitorBlock;
import com.melvatra.createfactorymetrics.client.HubChannelsCache;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.config.ModernGuiClientConfig;
import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import com.melvatra.createfactorymetrics.registry.ModBlockEntities;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 1 and 2: what the loader finds and registers, and the creative tabs. */
class LoadingTest {
    /**
     * The namespace prefix: appending a path gives a full registry id such as
     * create_factory_metrics:controller.
     */
    private static final String ID = "create_factory_metrics:";

    @Test
    void modLoadsWithItsContentConfigSubscribersAndPayloads() {
        Host host = Host.start();
        assertEquals(List.of("create_factory_metrics"), Host.mods().stream().map(m -> m.getModId()).toList());

        ControllerBlock controller = assertInstanceOf(ControllerBlock.class, host.block(ID + "controller"));
        InventoryMonitorBlock monitor = assertInstanceOf(InventoryMonitorBlock.class, host.block(ID + "inventory_monitor"));
        // Each block item must wrap the very block instance registered under the same id, hence
        // assertSame.
        assertSame(controller, assertInstanceOf(BlockItem.class, host.item(ID + "controller")).getBlock());
        assertSame(monitor, assertInstanceOf(BlockItem.class, host.item(ID + "inventory_monitor")).getBlock());
        assertInstanceOf(AreaSelectionToolItem.class, host.item(ID + "area_selection_tool"));
        assertSame(ModBlockEntities.CONTROLLER.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(ID + "controller")));
        assertSame(ModBlockEntities.INVENTORY_MONITOR.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(ID + "inventory_monitor")));

        List<ModConfig> configs = Host.mods().get(0).getConfigs();
        assertEquals(1, configs.size());
        assertEquals(ModConfig.Type.CLIENT, configs.get(0).getType());
        assertSame(ModernGuiClientConfig.SPEC, configs.get(0).getSpec());
        assertTrue(ModernGuiClientConfig.SPEC.isLoaded());

        // ModNetwork (mod bus): the 13 server-bound payloads, all of this mod, protocol version "1".
        assertEquals(13, Host.payloads().size());
        Host.payloads().forEach((id, registration) -> {
            assertEquals("create_factory_metrics", id.getNamespace());
            assertEquals("1", registration.version());
        });

        // LinkToolTooltipHandler (client, game bus) answers a tooltip event posted there.
        ItemStack tool = new ItemStack(host.item(ID + "area_selection_tool"));
        BlockPos hub = new BlockPos(1, 64, 1);
        // The tool is bound to the hub at (1, 64, 1) on channel main, and the cache is given that
        // hub's channel list, so the handler has channels to print.
        AreaSelectionToolItem.bindController(tool, host.client(), hub, "main");
        HubChannelsCache.update(hub, List.of("main", "ores"));
        // The list starts with one line, so the first line the handler adds sits at index 1, which
        // the last assertion reads.
        List<Component> lines = new ArrayList<>(List.of(Component.literal("Link Tool")));
        Host.gameBus().post(new ItemTooltipEvent(tool, host.localPlayer(), lines));
        // Posting runs the listeners before returning, so the lines are already filled. The cache
        // is cleared before asserting so a failure leaves no cached hub behind.
        HubChannelsCache.update(null, null);
        assertEquals("Channels: main, ores", lines.get(1).getString());
    }

    @Test
    void creativeTabsHoldTheBlocksAndTheTool() {
        Host host = Host.start();
        // List equality demands exactly these items, in this order, in each tab.
        assertEquals(List.of(host.item(ID + "controller"), host.item(ID + "inventory_monitor")),
                Host.creativeTabs().get(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream().map(ItemStack::getItem).toList());
        assertEquals(List.of(host.item(ID + "area_selection_tool")),
                Host.creativeTabs().get(CreativeModeTabs.TOOLS_AND_UTILITIES).stream().map(ItemStack::getItem).toList());
    }
}
