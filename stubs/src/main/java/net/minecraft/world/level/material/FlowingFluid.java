// Stand-in for Minecraft 1.21.1: a fluid with a source and flowing form (flow itself is not simulated).
package net.minecraft.world.level.material;

import java.util.HashMap;
import java.util.Map;

public abstract class FlowingFluid extends Fluid {
    private final Map<Integer, FluidState> states = new HashMap<>();

    public abstract Fluid getSource();

    public abstract Fluid getFlowing();

    public FluidState getSource(boolean falling) {
        return ((FlowingFluid) getSource()).state(8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return ((FlowingFluid) getFlowing()).state(amount, falling);
    }

    private FluidState state(int amount, boolean falling) {
        return states.computeIfAbsent(falling ? -amount : amount, k -> new FluidState(this, amount, falling));
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == getSource() || fluid == getFlowing();
    }

    /** The LiquidBlock level of a fluid state: 0 source, 8 falling, else 8 - amount. */
    protected static int getLegacyLevel(FluidState state) {
        return state.isSource() ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
    }

    @Override
    public FluidState defaultFluidState() {
        return state(8, false);
    }
}
