// Stand-in for NeoForge 21.1: energy storage exposed as a capability.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Returns the FE taken in (or that would be, when simulating). */
    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
