package com.melvatra.createfactorymetrics.network;

import static com.melvatra.createfactorymetrics.network.HubWorld.CTRL;
import static com.melvatra.createfactorymetrics.network.HubWorld.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvatra.createfactorymetrics.block.ControllerBlockEntity;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.ChannelBulkScope;
import com.melvatra.createfactorymetrics.block.ControllerBlockEntity.NodeView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** The rules the channel payloads rest on: name normalisation, block groups and node types, bulk scopes, declared channels. */
class ChannelRulesTest {
    private static final List<String> IDS = List.of("standin:inventory", "minecraft:hopper", "standin:tank",
            "standin:energy_cell", "create:shaft", "create:mechanical_press");

    /** Places one block of each id in a row, in that order, and tracks them all in channel "line A". */
    private static List<BlockPos> factory(HubWorld w) {
        List<BlockPos> placed = new ArrayList<>();
        for (int i = 0; i < IDS.size(); i++) {
            placed.add(w.place(2 + 2 * i, IDS.get(i)));
        }
        w.track("line A", placed.toArray(BlockPos[]::new));
        return placed;
    }

    @Test
    void channelNamesAreTrimmedAndBlankMeansMain() {
        assertEquals("main", ControllerBlockEntity.normalizeChannelName(null));
        assertEquals("main", ControllerBlockEntity.normalizeChannelName(" \t "));
        assertEquals("line A", ControllerBlockEntity.normalizeChannelName("  line A "));
        assertTrue(ControllerBlockEntity.isMainChannel(" main"));
        assertFalse(ControllerBlockEntity.isMainChannel("Main"));
        // The same rule on the payload paths: a blank tool channel tracks into main, a blank rename source is main.
        HubWorld w = new HubWorld();
        BlockPos inv = w.place(2, "standin:inventory");
        w.track("  ", inv);
        assertEquals(Map.of(inv, "main"), w.channels());
        send(new ControllerChannelRenamePayload(CTRL, "", " line B "));
        assertEquals(Map.of(inv, "line B"), w.channels());
        send(new ControllerChannelUpdatePayload(CTRL, inv, " "));
        assertEquals(Map.of(inv, "main"), w.channels());
    }

    @Test
    void blocksAreGroupedByIdAndGetTheNodeTypesTheirGroupAllows() {
        HubWorld w = new HubWorld();
        factory(w);
        // toMap fails on a second node of one block.
        Map<String, String> seen = w.snapshot().nodes().stream()
                .collect(Collectors.toMap(NodeView::blockId, n -> n.group() + " " + n.type()));
        assertEquals(Map.of("standin:inventory", "inventory ITEM", "minecraft:hopper", "transport ITEM",
                "standin:tank", "fluid FLUID", "standin:energy_cell", "energy ENERGY",
                "create:shaft", "kinetics STRESS", "create:mechanical_press", "processing STRESS"), seen);
    }

    @Test
    void eachBulkScopeRemovesItsBlocksFromTheChannelOnly() {
        // Per scope, the ids it removes: INV and MET by node type, TSP and PRC by group, so the press fits two scopes.
        Map<ChannelBulkScope, List<String>> removes = Map.of(
                ChannelBulkScope.INV, List.of("standin:inventory"),
                ChannelBulkScope.TSP, List.of("minecraft:hopper"),
                ChannelBulkScope.PRC, List.of("create:mechanical_press"),
                ChannelBulkScope.MET, List.of("standin:energy_cell", "create:shaft", "create:mechanical_press"));
        for (ChannelBulkScope scope : ChannelBulkScope.values()) {
            HubWorld w = new HubWorld();
            List<BlockPos> placed = factory(w);
            BlockPos elsewhere = w.place(20, "standin:inventory");
            w.track("main", elsewhere);
            send(new ControllerChannelBulkRemovePayload(CTRL, " line A ", scope.ordinal()));
            List<BlockPos> expected = new ArrayList<>();
            for (int i = 0; i < placed.size(); i++) {
                if (!removes.get(scope).contains(IDS.get(i))) {
                    expected.add(placed.get(i));
                }
            }
            expected.add(elsewhere);
            assertEquals(expected, w.controller().getTrackedBlockPositions(), scope.name());
        }
    }

    @Test
    void declaredChannelsLeaveOnceABlockJoinsAndNamesAreReused() {
        HubWorld w = new HubWorld();
        BlockPos inv = w.place(2, "standin:inventory");
        send(new ControllerCreateChannelPayload(CTRL));
        send(new ControllerCreateChannelPayload(CTRL));
        w.track("ch1", inv);
        send(new ControllerTrackedBlockRemovePayload(CTRL, inv));
        assertEquals(List.of("ch2"), w.channelNames());
        send(new ControllerCreateChannelPayload(CTRL));
        assertEquals(List.of("ch1", "ch2"), w.channelNames());
        // Moving a block into a declared channel also ends the declaration.
        w.track("main", inv);
        send(new ControllerChannelUpdatePayload(CTRL, inv, "ch2"));
        send(new ControllerChannelUpdatePayload(CTRL, inv, "main"));
        assertEquals(List.of("ch1", "main"), w.channelNames());
    }
}
