/*
 * Reports a block's energy capability as a one-entry sample. Stored energy becomes the count, and
 * movement is a flag set to 1 whenever the storage can either receive or extract. The movement
 * value is therefore a capability check, not a measured transfer rate.
 */
package com.melvatra.createfactorymetrics.data.adapter;

import com.melvatra.createfactorymetrics.data.NodeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public final class EnergyNodeAdapter implements NodeAdapter {
    @Override
    public NodeType type() {
        return NodeType.ENERGY;
    }

    @Override
    @Nullable
    public SampleResult sample(Level level, BlockPos pos) {
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        if (energy == null) {
            return null;
        }

        long stored = Math.max(0, energy.getEnergyStored());
        // Example: a storage that can only receive still yields movement 1 and active true, even
        // if nothing is flowing.
        long movement = energy.canReceive() || energy.canExtract() ? 1 : 0;
        boolean active = movement > 0;
        return new SampleResult(stored, movement, active, List.of(new SampleEntry("forge_energy", "Forge Energy", stored, movement)));
    }
}
