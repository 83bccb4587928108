package com.melvatra.createfactorymetrics.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melvatra.createfactorymetrics.data.MonitoredNode.ContentEntry;
import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Rate and history arithmetic of MonitoredNode (the controller's nodes) and NodeSample (the monitor's). */
class RateRulesTest {
    private static final double MIN = 1.0 / 60.0; // one 20-tick sample interval, in minutes
    private static final BlockPos POS = new BlockPos(1, 2, 3);

    private static List<ContentEntry> items(Object... idAmount) {
        List<ContentEntry> list = new java.util.ArrayList<>();
        for (int i = 0; i < idAmount.length; i += 2) {
            list.add(new ContentEntry((String) idAmount[i], (String) idAmount[i], (Long) idAmount[i + 1], 0L, 0.0, 0.0, List.of(), List.of(), -1L, 0L));
        }
        return list;
    }

    @Test
    void nodeRatesSpreadMovementOverTheGapDecayWhenIdleAndAverageOverTheWindow() {
        MonitoredNode node = new MonitoredNode(POS, NodeType.ITEM, 100, 2);
        node.sample(100, 0, false, 20, 0.0, List.of());
        node.sample(130, 0, false, 40, MIN, List.of());
        // First movement: 30 over the sample interval = 1800/min.
        assertEquals(List.of(30L, 1800.0, true), List.of(node.lastDelta(), node.lastRatePerMinute(), node.active()));
        node.sample(130, 0, false, 60, MIN, List.of());
        double decayed = 1800 * Math.exp(-1.0 / 24);
        assertEquals(decayed, node.lastRatePerMinute(), 1e-9);
        assertFalse(node.active());
        // 30 more at tick 100: spread over the 60 ticks since the last movement (0.05 min) = 600/min.
        node.sample(160, 0, false, 100, 2 * MIN, List.of());
        assertEquals(600.0, node.lastRatePerMinute(), 1e-9);
        // Window of 2: the average is of the last two rates only.
        assertEquals((decayed + 600) / 2, node.averageRatePerMinute(), 1e-9);
        assertEquals(List.of(decayed, 600.0), node.smoothingHistory());
        // A reported movement wins over an unchanged count; a zero interval clears an idle rate at once.
        node.sample(160, 12, false, 120, MIN, List.of());
        assertEquals(List.of(0L, 720.0), List.of(node.lastDelta(), node.lastRatePerMinute()));
        node.sample(160, 0, false, 120, 0.0, List.of());
        assertEquals(0.0, node.lastRatePerMinute());
        assertEquals(List.of(0.0, 1800.0, decayed, 600.0, 720.0, 0.0), node.rateHistory());

        // Decay below 0.01/min snaps to zero.
        MonitoredNode slow = new MonitoredNode(POS, NodeType.FLUID, 0, 10);
        slow.sample(1, 0, false, 20, 100.0, List.of());
        assertEquals(0.01, slow.lastRatePerMinute(), 1e-12);
        slow.sample(1, 0, false, 40, MIN, List.of());
        assertEquals(0.0, slow.lastRatePerMinute());

        node.markSkipped();
        assertEquals(List.of(false, false), List.of(node.loaded(), node.active()));
        node.resetViewHistory();
        assertEquals(List.of(160L, 0.0, List.of()), List.of(node.currentCount(), node.averageRatePerMinute(), node.rateHistory()));
        // After a reset the next movement is measured over the sample interval again.
        node.sample(166, 0, false, 400, MIN, List.of());
        assertEquals(360.0, node.lastRatePerMinute(), 1e-9);
    }

    @Test
    void historyRingKeepsTheNewest3600InOrderAndContentsTheirOwnRatesAndNewest120() {
        MonitoredNode node = new MonitoredNode(POS, NodeType.ITEM, 0, 10);
        long count = 0;
        for (int i = 1; i <= 3601; i++) {
            count += i;
            node.sample(count, 0, false, 20L * i, MIN, items("a", count));
        }
        List<Double> history = node.rateHistory();
        assertEquals(3600, history.size());
        // Sample i moved i items in one interval (60 i /min); the first is dropped.
        assertEquals(List.of(120.0, 180.0, 216060.0), List.of(history.get(0), history.get(1), history.get(3599)));
        assertEquals(60 * (3592 + 3601) / 2.0, node.averageRatePerMinute(), 1e-6);
        ContentEntry a = node.contents().get(0);
        assertEquals(120, a.throughputHistory().size());
        assertEquals(120, a.amountHistory().size());
        assertEquals(216060.0, a.throughputHistory().get(119), 1e-6);
        assertEquals((double) count, a.amountHistory().get(119));

        // Per content: a new id starts with delta 0 and rate 0, a missing id is dropped, an idle one decays
        // (by at least 0.05 s even on a zero interval).
        MonitoredNode chest = new MonitoredNode(POS, NodeType.ITEM, 10, 10);
        chest.sample(10, 0, false, 20, MIN, items("iron", 10L));
        chest.sample(15, 0, false, 40, MIN, items("iron", 15L));
        assertEquals(List.of(5L, 300.0), List.of(chest.contents().get(0).delta(), chest.contents().get(0).ratePerMinute()));
        chest.sample(35, 0, false, 40, 0.0, items("iron", 15L, "stone", 20L));
        ContentEntry iron = chest.contents().get(0);
        ContentEntry stone = chest.contents().get(1);
        assertEquals(300 * Math.exp(-0.05 / 24), iron.ratePerMinute(), 1e-9);
        assertEquals(List.of(0L, 0.0, List.of(0.0), List.of(20.0)), List.of(stone.delta(), stone.ratePerMinute(), stone.throughputHistory(), stone.amountHistory()));
        chest.sample(20, 0, false, 60, MIN, items("stone", 20L));
        assertEquals(List.of("stone"), chest.contents().stream().map(ContentEntry::id).toList());

        // Saved and loaded with the same window, the node saves the same again.
        assertEquals(chest.save(), MonitoredNode.load(chest.save(), 10).save());
        // Loaded with another window, it keeps the newest rates that fit, oldest first, and their average.
        MonitoredNode four = new MonitoredNode(POS, NodeType.ITEM, 0, 4);
        for (int i = 1, moved = 0; i <= 6; i++) {
            four.sample(moved += i, 0, false, 20L * i, MIN, List.of());
        }
        MonitoredNode three = MonitoredNode.load(four.save(), 3);
        assertEquals(List.of(List.of(240.0, 300.0, 360.0), 300.0), List.of(three.smoothingHistory(), three.averageRatePerMinute()));
        three.sample(28, 0, false, 140, MIN, List.of());
        assertEquals(List.of(List.of(300.0, 360.0, 420.0), 360.0), List.of(three.smoothingHistory(), three.averageRatePerMinute()));
        MonitoredNode six = MonitoredNode.load(four.save(), 6);
        assertEquals(List.of(List.of(180.0, 240.0, 300.0, 360.0), 270.0), List.of(six.smoothingHistory(), six.averageRatePerMinute()));
    }

    @Test
    void monitorSampleRatesWindowOfEightAndActiveTime() {
        NodeSample sample = new NodeSample(100);
        sample.update(130, MIN, 20);
        assertEquals(List.of(100L, 130L, 1800.0, 20L), List.of(sample.getLastCount(), sample.getCurrentCount(), sample.getLastRatePerMinute(), sample.getLastActiveGameTime()));
        sample.update(160, 0.0, 40);
        assertEquals(List.of(0.0, 20L), List.of(sample.getLastRatePerMinute(), sample.getLastActiveGameTime()), "no interval, no rate");
        sample.update(161, 1.0, 60);
        assertEquals(List.of(1.0, 20L), List.of(sample.getLastRatePerMinute(), sample.getLastActiveGameTime()), "1/min is not active");
        for (int i = 1; i <= 6; i++) {
            sample.update(161 - i, MIN, 60 + 20L * i);
        }
        // Nine rates so far (1800, 0, 1, then six of -60); the window holds the newest eight.
        assertEquals((0 + 1 - 360) / 8.0, sample.getAverageRatePerMinute(), 1e-9);
        assertEquals(List.of(8, 1, 180L), List.of(sample.getRecentRateCount(), sample.getRecentRateIndex(), sample.getLastActiveGameTime()));

        NodeSample loaded = new NodeSample(5);
        loaded.loadRates(new double[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 12, -1, 36.0, 7L);
        assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6, 7, 8}, loaded.copyRecentRates());
        assertEquals(List.of(8, 7, 4.5, 7L), List.of(loaded.getRecentRateCount(), loaded.getRecentRateIndex(), loaded.getAverageRatePerMinute(), loaded.getLastActiveGameTime()));
    }
}
