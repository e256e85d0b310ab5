// Stand-in for NeoForge 21.1: tank-based fluid storage exposed as a capability.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    /**
     * Lacks NeoForge's execute() and simulate() checks.
     */
    enum FluidAction {
        EXECUTE,
        SIMULATE;
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    int fill(FluidStack resource, FluidAction action);

    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);
}
