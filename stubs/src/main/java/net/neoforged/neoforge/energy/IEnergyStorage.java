// Stand-in for NeoForge's IEnergyStorage: a Forge Energy buffer (only the readers the mod calls).
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int getEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
