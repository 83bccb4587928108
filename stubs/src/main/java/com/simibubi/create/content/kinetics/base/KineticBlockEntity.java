// Stand-in for Create's KineticBlockEntity: a block entity with rotation speed, stress impact, added capacity and an overstressed flag, synced to the client copy.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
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

    /** Sends the state to the client copy, as Create does when a kinetic value changes. */
    protected void sendData() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putDouble("Speed", speed);
        tag.putDouble("StressImpact", stressImpact);
        tag.putDouble("AddedCapacity", addedCapacity);
        tag.putBoolean("Overstressed", overStressed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        speed = (float) tag.getDouble("Speed");
        stressImpact = (float) tag.getDouble("StressImpact");
        addedCapacity = (float) tag.getDouble("AddedCapacity");
        overStressed = tag.getBoolean("Overstressed");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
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
