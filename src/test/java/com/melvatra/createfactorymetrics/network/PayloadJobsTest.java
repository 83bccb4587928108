/*
 * Tests that the controller's request handlers work end to end. Each test builds a fresh HubWorld
 * with an inventory and a tank placed near the controller at CTRL. It sends payloads through
 * HubWorld.send, then reads the result back from the controller's channels, node views, saved tag
 * or the player's inventory. Many tests also check what a request must leave alone, such as
 * untracked positions, declared empty channels or out-of-range arguments. One test compares the
 * whole saved tag before and after, so any change made by a refused request fails it.
 */
package com.melvatra.createfactorymetrics.network;

import static com.melvatra.createfactorymetrics.network.HubWorld.CTRL;
import static com.melvatra.createfactorymetrics.network.HubWorld.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.ChannelBulkScope;
import com.melvatra.createfactorymetrics.data.NodeType;
import com.melvatra.createfactorymetrics.item.AreaSelectionToolItem;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.PlainBlocks;

/** Jobs 10-22: each hub request sent through PacketDistributor reaches its handler and changes the controller or the player. */
class PayloadJobsTest {
    /**
     * Replaced before each test by world(), so no channel, label or history carries from one test
     * to the next.
     */
    private HubWorld w;
    private BlockPos inv;
    private BlockPos tank;

    @BeforeEach
    void world() {
        w = new HubWorld();
        // inv and tank are the only blocks placed for every test; tests that need a third block
        // place it with 6 as the argument.
        inv = w.place(2, "standin:inventory");
        tank = w.place(4, "standin:tank");
    }

    private PlainBlocks.Inventory items() {
        return w.host.serverBlockEntity(inv);
    }

    @Test
    void chartPrefsAreClampedStoredAndSynced() {
        send(new ControllerChartPrefsPayload(CTRL, 3, 0, 5));
        // Read from the client copy, so this also checks that the stored prefs reached the client.
        var c = w.host.<ControllerBlockEntity>clientBlockEntity(CTRL).buildSnapshot();
        assertEquals(List.of(3, 0, 5), List.of(c.chartTimeframe(), c.chartRateUnit(), c.chartSmoothing()));
        // Out-of-range values are clamped, not rejected: timeframe 9 becomes 4, rate unit -1
        // becomes 0 and smoothing 7 becomes 5.
        send(new ControllerChartPrefsPayload(CTRL, 9, -1, 7));
        var s = w.snapshot();
        assertEquals(List.of(4, 0, 5), List.of(s.chartTimeframe(), s.chartRateUnit(), s.chartSmoothing()));
    }

    @Test
    void channelUpdateMovesTheNodeToMainAndSkipsUntrackedPositions() {
        w.track("line A", inv);
        send(new ControllerChannelUpdatePayload(CTRL, inv, "main"));
        // line A lost its only node in the move and is no longer listed, so a channel emptied by
        // an update is not kept.
        assertEquals(Map.of(inv, "main"), w.channels());
        assertEquals(List.of("main"), w.channelNames());
        // An untracked position takes no channel, so the declared empty ch1 stays declared.
        send(new ControllerCreateChannelPayload(CTRL));
        send(new ControllerChannelUpdatePayload(CTRL, tank, "ch1"));
        assertEquals(List.of("ch1", "main"), w.channelNames());
    }

    @Test
    void renameMovesEveryBlockAndMergesButLeavesDeclaredEmptyChannels() {
        BlockPos shaft = w.place(6, "create:shaft");
        w.track("line A", inv, tank);
        w.track("main", shaft);
        // Only the renamed channel's blocks move; the shaft in main keeps its channel.
        send(new ControllerChannelRenamePayload(CTRL, "line A", "line B"));
        assertEquals(Map.of(inv, "line B", tank, "line B", shaft, "main"), w.channels());
        // Renaming onto an existing name merges the two, leaving main as the only channel.
        send(new ControllerChannelRenamePayload(CTRL, "line B", "main"));
        assertEquals(List.of("main"), w.channelNames());
        send(new ControllerCreateChannelPayload(CTRL));
        // ch1 is declared but holds no blocks, so the rename has nothing to move; ch1 stays and
        // spare is never declared.
        send(new ControllerChannelRenamePayload(CTRL, "ch1", "spare"));
        assertEquals(List.of("ch1", "main"), w.channelNames());
    }

    @Test
    void nodeLabelIsTrimmedCutAndClearedOnlyOnTrackedNodes() {
        w.track("main", inv);
        // Surrounding spaces are trimmed before the label is stored.
        send(new ControllerNodeLabelPayload(CTRL, inv, "  Iron buffer  "));
        assertEquals("Iron buffer", w.node(inv).name());
        // A 60-character label is cut to its first 48 characters.
        send(new ControllerNodeLabelPayload(CTRL, inv, "x".repeat(60)));
        assertEquals("x".repeat(48), w.node(inv).name());
        // A label that is blank after trimming clears the custom name, so the block's own name
        // shows again.
        send(new ControllerNodeLabelPayload(CTRL, inv, " "));
        assertEquals(w.blockName("standin:inventory"), w.node(inv).name());
        // A label for an untracked position is not kept for a later track.
        send(new ControllerNodeLabelPayload(CTRL, tank, "Water"));
        w.track("main", tank);
        assertEquals(w.blockName("standin:tank"), w.node(tank).name());
    }

    @Test
    void removeDropsTheBlockWithItsLabelAndRefusesOthers() {
        w.track("line A", inv, tank);
        send(new ControllerNodeLabelPayload(CTRL, inv, "Iron"));
        // The label set just before must go with the node, which the re-track at the end of this
        // test checks.
        send(new ControllerTrackedBlockRemovePayload(CTRL, inv));
        assertEquals(List.of(tank), w.controller().getTrackedBlockPositions());
        // The controller's own position is refused.
        send(new ControllerTrackedBlockRemovePayload(CTRL, CTRL));
        // A position that was never tracked is ignored.
        send(new ControllerTrackedBlockRemovePayload(CTRL, new BlockPos(9, 64, 9)));
        send(new ControllerTrackedBlockRemovePayload(inv, tank)); // not a controller
        assertEquals(List.of(tank), w.controller().getTrackedBlockPositions());
        w.track("main", inv);
        assertEquals(w.blockName("standin:inventory"), w.node(inv).name());
    }

    @Test
    void untrackingWithTheToolDropsTheLabelAsARemoveDoes() {
        w.track("main", inv);
        send(new ControllerNodeLabelPayload(CTRL, inv, "Copper Crate"));
        // The player's tool is used on the tracked inventory, which untracks it.
        assertTrue(w.host.use(inv, Direction.UP).consumesAction());
        // No entry is left in the saved node_labels list, so the custom label was removed along
        // with the node.
        assertEquals(0, w.controller().saveWithoutMetadata(w.host.server().registryAccess()).getList("node_labels", Tag.TAG_COMPOUND).size());
        w.track("main", inv);
        assertEquals(w.blockName("standin:inventory"), w.node(inv).name());
    }

    @Test
    void resetViewClearsHistoriesButKeepsCountsAndNodes() {
        w.track("main", inv);
        // Slot 0 goes to 10, 20 and then 30 iron, with 20 ticks after each step, which gives three
        // history samples.
        for (int i = 1; i <= 3; i++) {
            items().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 10 * i));
            w.host.tick(20);
        }
        assertEquals(3, w.snapshot().itemRateHistory().size());
        assertTrue(w.node(inv).averageRatePerMinute() > 0);
        send(new ControllerResetViewPayload(CTRL));
        var node = w.node(inv);
        assertEquals(List.of(), w.snapshot().itemRateHistory());
        assertEquals(List.of(), node.rateHistory());
        assertEquals(0.0, node.averageRatePerMinute());
        // The reset empties histories and averages but keeps the live count of 30 iron.
        assertEquals(30, node.currentCount());
        assertEquals(30, node.contents().get(0).amount());
        assertEquals(List.of(), node.contents().get(0).throughputHistory());
    }

    @Test
    void refreshRebuildsNodesFromTheWorld() {
        w.track("main", inv, tank);
        // The tank becomes air and the inventory becomes an energy cell, so a refresh must both
        // drop one node and retype the other.
        w.host.place(tank, Blocks.AIR);
        w.host.place(inv, w.host.block("standin:energy_cell"));
        send(new ControllerRefreshNodesPayload(CTRL));
        assertEquals(List.of(inv), w.controller().getTrackedBlockPositions());
        assertEquals(NodeType.ENERGY, w.node(inv).type());
    }

    @Test
    void toolChannelBindsTheHeldToolThenOneInTheBagThenANewOne() {
        // The player's live item list, so the later reads see what the handler put into it.
        NonNullList<ItemStack> bag = w.host.player().getInventory().items;
        bag.set(5, w.tool());
        // The held tool in slot 0 takes the trimmed channel; the tool in slot 5 stays unbound.
        send(new ControllerToolChannelPayload(CTRL, " line A "));
        assertEquals("line A", AreaSelectionToolItem.getSelectedChannel(bag.get(0)));
        assertNull(AreaSelectionToolItem.getBoundControllerPos(bag.get(5), w.host.server()));
        // With an empty hand, the tool in slot 5 is bound to CTRL and given the channel.
        w.host.hold(ItemStack.EMPTY);
        send(new ControllerToolChannelPayload(CTRL, "line B"));
        assertEquals(CTRL, AreaSelectionToolItem.getBoundControllerPos(bag.get(5), w.host.server()));
        assertEquals("line B", AreaSelectionToolItem.getSelectedChannel(bag.get(5)));
        // With no tool anywhere, a new bound tool is created in slot 0 and becomes the only item
        // in the bag.
        bag.set(5, ItemStack.EMPTY);
        send(new ControllerToolChannelPayload(CTRL, "line C"));
        assertEquals(1, bag.stream().filter(s -> !s.isEmpty()).count());
        assertEquals(CTRL, AreaSelectionToolItem.getBoundControllerPos(bag.get(0), w.host.server()));
        assertEquals("line C", AreaSelectionToolItem.getSelectedChannel(bag.get(0)));
    }

    @Test
    void itemChartToggleSwitchesOneContentOfAnItemNode() {
        // The cobblestone is there before tracking and never changes, so it adds no flow.
        items().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 5));
        w.track("main", inv, tank);
        items().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 10));
        w.host.tick(20);
        items().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 20));
        w.host.tick(20);
        // 10 iron in 20 ticks is 600/min; the cobblestone is idle.
        assertEquals(600.0, w.node(inv).effectiveFlowPerMinute(), 1e-9);
        // Disabling iron removes the only moving content, so the node's effective flow drops to 0.
        send(new ControllerItemChartContentTogglePayload(CTRL, inv, "minecraft:iron_ingot"));
        assertEquals(List.of("minecraft:iron_ingot"), w.node(inv).chartDisabledItemContentIds());
        assertEquals(0.0, w.node(inv).effectiveFlowPerMinute());
        // A second toggle of the same id enables it again.
        send(new ControllerItemChartContentTogglePayload(CTRL, inv, "minecraft:iron_ingot"));
        // An empty id and a fluid content on the tank node change no list, so flow returns to the
        // same 600/min.
        send(new ControllerItemChartContentTogglePayload(CTRL, inv, ""));
        send(new ControllerItemChartContentTogglePayload(CTRL, tank, "minecraft:water"));
        assertEquals(List.of(), w.node(inv).chartDisabledItemContentIds());
        assertEquals(List.of(), w.node(tank).chartDisabledItemContentIds());
        assertEquals(600.0, w.node(inv).effectiveFlowPerMinute(), 1e-9);
    }

    @Test
    void bulkRemoveTakesOneScopeOfOneChannelAndIgnoresUnknownScopes() {
        BlockPos other = w.place(6, "standin:inventory");
        w.track("line A", inv, tank);
        w.track("main", other);
        // values().length is one past the last ordinal and -1 is below the first, so neither names
        // a scope and all three blocks stay tracked.
        send(new ControllerChannelBulkRemovePayload(CTRL, "line A", ChannelBulkScope.values().length));
        send(new ControllerChannelBulkRemovePayload(CTRL, "line A", -1));
        assertEquals(3, w.channels().size());
        // The INV scope removes the inventory from line A only; the inventory tracked in main
        // stays.
        send(new ControllerChannelBulkRemovePayload(CTRL, "line A", ChannelBulkScope.INV.ordinal()));
        assertEquals(Map.of(tank, "line A", other, "main"), w.channels());
    }

    @Test
    void createChannelDeclaresTheFirstFreeName() {
        // With no channels yet, the first free name is ch1.
        send(new ControllerCreateChannelPayload(CTRL));
        assertEquals(List.of("ch1"), w.channelNames());
        // Tracking into ch2 uses that name, so the next create skips it and declares ch3.
        w.track("ch2", inv);
        send(new ControllerCreateChannelPayload(CTRL));
        var channels = w.snapshot().channels();
        assertEquals(List.of("ch1", "ch2", "ch3"), w.channelNames());
        // Node counts follow the sorted names: ch1 and ch3 are empty and ch2 holds the inventory.
        assertEquals(List.of(0, 1, 0), channels.stream().map(ControllerBlockEntity.ChannelView::nodeCount).toList());
    }

    @Test
    void purgeEmptiesAChannelButRefusesMain() {
        BlockPos shaft = w.place(6, "create:shaft");
        w.track("line A", inv, tank);
        w.track("main", shaft);
        send(new ControllerCreateChannelPayload(CTRL));
        // ch1 is declared first so the later purge of it can be checked.
        send(new ControllerChannelPurgePayload(CTRL, "line A"));
        // The tank's fluid node fits no bulk scope, so it stays.
        assertEquals(Map.of(tank, "line A", shaft, "main"), w.channels());
        // main is refused even when padded with spaces.
        send(new ControllerChannelPurgePayload(CTRL, " main "));
        send(new ControllerChannelPurgePayload(CTRL, ""));
        send(new ControllerChannelPurgePayload(CTRL, "ch1"));
        assertEquals(Map.of(tank, "line A", shaft, "main"), w.channels());
        // The empty ch1 that was declared earlier is no longer listed after its purge.
        assertEquals(List.of("line A", "main"), w.channelNames());
    }

    @Test
    void requestsFromBeyondReachOrForAnUnloadedControllerChangeNothing() {
        w.track("line A", inv, tank);
        items().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 10));
        // 40 ticks with iron in the slot give the node a history, so a reset that was not refused
        // would change the saved tag.
        w.host.tick(40);
        // Covers the controller requests that change stored state; the tool-channel and give-tool
        // requests are not in this list.
        List<CustomPacketPayload> requests = List.of(new ControllerChartPrefsPayload(CTRL, 3, 0, 5),
                new ControllerChannelUpdatePayload(CTRL, inv, "main"), new ControllerChannelRenamePayload(CTRL, "line A", "line B"),
                new ControllerNodeLabelPayload(CTRL, inv, "Iron"), new ControllerTrackedBlockRemovePayload(CTRL, tank),
                new ControllerResetViewPayload(CTRL), new ControllerRefreshNodesPayload(CTRL),
                new ControllerItemChartContentTogglePayload(CTRL, inv, "minecraft:iron_ingot"),
                new ControllerChannelBulkRemovePayload(CTRL, "line A", ChannelBulkScope.INV.ordinal()),
                new ControllerCreateChannelPayload(CTRL), new ControllerChannelPurgePayload(CTRL, "line A"));
        // The full saved tag is the baseline, so any change made by any handler shows up as a
        // difference.
        CompoundTag before = w.controller().saveWithoutMetadata(w.host.server().registryAccess());
        // Standing here puts the player beyond reach of the controller.
        w.host.standOn(new BlockPos(12, 64, 0));
        requests.forEach(HubWorld::send);
        assertEquals(before, w.controller().saveWithoutMetadata(w.host.server().registryAccess()));
        w.host.standOn(CTRL);
        // The player is back beside the controller, so only the unloaded chunk stops these
        // requests.
        w.host.server().unloadChunk(CTRL);
        requests.forEach(HubWorld::send);
        assertEquals(before, w.controller().saveWithoutMetadata(w.host.server().registryAccess()));
    }

    @Test
    void giveLinkToolHandsOutAnUnboundTool() {
        send(new GiveLinkToolPayload());
        // The new tool lands in slot 1, while the tool in the main hand keeps its binding to CTRL.
        ItemStack given = w.host.player().getInventory().items.get(1);
        assertTrue(given.is(w.tool().getItem()));
        assertNull(AreaSelectionToolItem.getBoundControllerPos(given, w.host.server()));
        assertEquals(CTRL, AreaSelectionToolItem.getBoundControllerPos(w.host.player().getMainHandItem(), w.host.server()));
    }
}
