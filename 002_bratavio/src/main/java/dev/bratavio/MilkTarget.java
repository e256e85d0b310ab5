/*
 * Chooses where a worker sends one bucket of milk. find returns a target wrapping the first
 * position in area that is loaded, workable and able to take a full 1000 mB. Otherwise it returns
 * a fallback whose fill fails and whose bucket returns true.
 */
package dev.bratavio;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

interface MilkTarget {
    boolean fill();
    boolean bucket();

    static MilkTarget find(ServerLevel world, Iterable<BlockPos> area, WorkerGolem worker, ServerPlayer owner) {
        FluidStack milk = new FluidStack(NeoForgeMod.MILK.get(), 1000);
        // The iteration order of area decides which tank wins when several qualify.
        for (BlockPos pos : area) if (world.hasChunkAt(pos) && WorkerAccess.work(worker, owner, pos)) {
            IFluidHandler tank = world.getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
            // The tank must accept exactly 1000 mB in simulation, so a tank with room for only 500
            // is passed over.
            if (tank != null && tank.fill(milk, IFluidHandler.FluidAction.SIMULATE) == 1000)
                return new MilkTarget() {
                    // The tank may have changed since the simulation, so this real fill can still
                    // return false.
                    public boolean fill() { return tank.fill(milk, IFluidHandler.FluidAction.EXECUTE) == 1000; }
                    public boolean bucket() { return false; }
                };
        }
        return new MilkTarget() {
            public boolean fill() { return false; }
            public boolean bucket() { return true; }
        };
    }
}
