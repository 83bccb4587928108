// Stand-in for NeoForge's FluidStack: an amount of fluid in millibuckets.
package net.neoforged.neoforge.fluids;

public final class FluidStack {
    private final int amount;

    public FluidStack(int amount) {
        this.amount = Math.max(0, amount);
    }

    public int getAmount() {
        return amount;
    }
}
