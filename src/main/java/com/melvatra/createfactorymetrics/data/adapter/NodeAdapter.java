/*
 * Defines the contract each adapter implements: type() names the node kind it handles, and
 * sample() reads a block position, returning null when the block is not of that kind.
 */
package com.melvatra.createfactorymetrics.data.adapter;

import com.melvatra.createfactorymetrics.data.NodeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface NodeAdapter {
    NodeType type();

    @Nullable
    SampleResult sample(Level level, BlockPos pos);

    /**
     * The shorter constructors default movementCount to 0 and entries to an empty list.
     */
    record SampleResult(long count, long movementCount, boolean active, List<SampleEntry> entries) {
        public SampleResult(long count, boolean active) {
            this(count, 0, active, List.of());
        }

        public SampleResult(long count, long movementCount, boolean active) {
            this(count, movementCount, active, List.of());
        }
    }

    record SampleEntry(String id, String displayName, long amount, long movementAmount) {
        public SampleEntry(String id, String displayName, long amount) {
            this(id, displayName, amount, 0L);
        }
    }
}
