// Stand-in for NeoForge's IFluidHandler: fluid tanks (only the readers the mod calls).
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int tank);
}
