/*
 * Drives a two-way phase converter. In liquefying mode it melts the item in slot 0 into the
 * machine's tank; otherwise it freezes tank fluid into items in slot 1. tick advances progress by
 * the machine's speed while a conversion is possible, then commits it once progress reaches the
 * configured phase ticks and pay(true) succeeds. port exposes the tank to neighbours: it accepts
 * fluid only while freezing and gives fluid out only while liquefying.
 */
package dev.telsaria;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class PhaseState {
    private final FactoryEntity machine;
    public boolean liquefying;

    public PhaseState(FactoryEntity machine) { this.machine = machine; }

    public static int crystalAmount() { return 125; }
    private static boolean crystal(ItemStack s) {
        return BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals("wild_works:infused_crystal");
    }

    /**
     * Ice gives 1000 water, cobblestone or stone gives 1000 lava, and the crystal gives 125 of the
     * XP liquid. Any other item gives an empty stack.
     */
    public static FluidStack liquid(ItemStack s) {
        if (crystal(s)) return new FluidStack(Liquids.XP.get(), crystalAmount());
        if (s.is(Items.COBBLESTONE) || s.is(Items.STONE)) return new FluidStack(Fluids.LAVA, 1000);
        return s.is(Items.ICE) ? new FluidStack(Fluids.WATER, 1000) : FluidStack.EMPTY;
    }

    /**
     * This reverse map both produces the frozen item and serves as the accepted-fluid test in
     * port.
     */
    public static ItemStack solid(FluidStack f) {
        if (f.isEmpty()) return ItemStack.EMPTY;
        if (f.getFluid() == Fluids.WATER) return new ItemStack(Items.ICE);
        if (f.getFluid() == Fluids.LAVA) return new ItemStack(Items.STONE);
        if (f.getFluid().isSame(Liquids.XP.get())) {
            ResourceLocation id = ResourceLocation.parse("wild_works:infused_crystal");
            return BuiltInRegistries.ITEM.containsKey(id) ? new ItemStack(BuiltInRegistries.ITEM.get(id)) : ItemStack.EMPTY;
        }
        return ItemStack.EMPTY;
    }

    public boolean tick() {
        if (!machine.running || !machine.pay(false)) return false;
        FluidStack fluid = liquefying ? liquid(machine.items.getStackInSlot(0)) : machine.fluid.getFluid();
        // In liquefying mode this stops slot 0 items that liquid() maps to an empty fluid, since
        // solid of an empty stack is empty.
        ItemStack output = solid(fluid);
        if (output.isEmpty()) return false;
        int amount = fluid.getFluid().isSame(Liquids.XP.get()) ? crystalAmount() : 1000;
        // Liquefying needs the tank to take the whole amount in one simulated fill. Freezing needs
        // at least that amount stored and machine.output(1, output) to accept the item.
        boolean ready = liquefying ? machine.fluid.fill(fluid, FluidAction.SIMULATE) == amount
            : machine.fluid.getFluidAmount() >= amount && machine.output(1, output);
        // Any blocked tick discards the progress built up so far.
        if (!ready) { machine.progress = 0; return false; }
        machine.progress += machine.speed();
        if (machine.progress >= Config.PHASE_TICKS.get() && machine.pay(true)) {
            machine.progress = 0;
            if (liquefying) {
                machine.fluid.fill(fluid, FluidAction.EXECUTE);
                machine.items.extractItem(0, 1, false);
            } else {
                machine.fluid.drain(amount, FluidAction.EXECUTE);
                ItemStack old = machine.items.getStackInSlot(1);
                // Slot 1 grows by one. The tick reports true whenever work advanced, even before
                // completion.
                machine.items.setStackInSlot(1, old.isEmpty() ? output : old.copyWithCount(old.getCount() + 1));
            }
            machine.sync();
        }
        return true;
    }

    public IFluidHandler port() { return new IFluidHandler() {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int t) { return machine.fluid.getFluid(); }
        @Override public int getTankCapacity(int t) { return 16_000; }
        @Override public boolean isFluidValid(int t, FluidStack f) { return !solid(f).isEmpty(); }
        @Override public int fill(FluidStack f, FluidAction a) { return liquefying || solid(f).isEmpty() ? 0 : machine.fluid.fill(f, a); }
        @Override public FluidStack drain(FluidStack f, FluidAction a) { return liquefying ? machine.fluid.drain(f, a) : FluidStack.EMPTY; }
        @Override public FluidStack drain(int amount, FluidAction a) { return liquefying ? machine.fluid.drain(amount, a) : FluidStack.EMPTY; }
    }; }
}
