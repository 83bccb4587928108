/*
 * Sums the fluid amount across every tank of a block's fluid capability and reports it as a sample
 * with no entries and no movement. A block whose tanks are empty and that also exposes an item
 * capability returns null, so it is not counted as a fluid node.
 */
package com.melvatra.createfactorymetrics.data.adapter;

import com.melvatra.createfactorymetrics.data.NodeType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class FluidNodeAdapter implements NodeAdapter {
    @Override
    public NodeType type() {
        return NodeType.FLUID;
    }

    @Override
    @Nullable
    public SampleResult sample(Level level, BlockPos pos) {
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
        if (handler == null) {
            return null;
        }

        long total = 0;
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            total += handler.getFluidInTank(tank).getAmount();
        }
        // An empty fluid handler on a block that also has item slots yields null, while an empty
        // block with only a fluid handler still reports a total of 0.
        if (total <= 0) {
            IItemHandler itemHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
            if (itemHandler != null) {
                return null;
            }
        }
        return new SampleResult(total, false);
    }
}
