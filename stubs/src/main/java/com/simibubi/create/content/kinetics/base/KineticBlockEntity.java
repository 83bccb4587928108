// Stand-in for Create's KineticBlockEntity: a block entity with rotation speed, stress impact, added capacity and an overstressed flag.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends BlockEntity {
    protected float speed;
    protected float stressImpact;
    protected float addedCapacity;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getSpeed() {
        return speed;
    }

    /** Stress per unit of speed this block consumes. */
    public float calculateStressApplied() {
        return stressImpact;
    }

    /** Stress per unit of speed this block adds to its network. */
    public float calculateAddedStressCapacity() {
        return addedCapacity;
    }

    public boolean isOverStressed() {
        return overStressed;
    }
}
