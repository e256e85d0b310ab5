// Stand-in for NeoForge 21.1: energy storage exposed as a capability.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int getEnergyStored();

    int getMaxEnergyStored();
}
