// Stand-in for NeoForge 21.1: an amount (mB) of a fluid.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    /**
     * No data components are kept, unlike NeoForge's FluidStack, so stacks differ only by fluid
     * and amount.
     */
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public FluidType getFluidType() {
        return getFluid().getFluidType();
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public void grow(int amount) {
        this.amount += amount;
    }

    public void shrink(int amount) {
        this.amount -= amount;
    }

    /** Saved as {id, amount}. */
    public Tag save(HolderLookup.Provider registries) {
        // An empty stack is still saved here, as the empty fluid with amount 0; NeoForge's save
        // throws on an empty stack.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(getFluid()).toString());
        tag.putInt("amount", getAmount());
        return tag;
    }

    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        return id == null || !tag.contains("amount") ? EMPTY : new FluidStack(BuiltInRegistries.FLUID.get(id), tag.getInt("amount"));
    }

    // NeoForge's fluid types name a fluid after its block: "block.<namespace>.<source fluid>".
    public Component getHoverName() {
        Fluid named = getFluid() instanceof FlowingFluid flowing ? flowing.getSource() : getFluid();
        ResourceLocation id = isEmpty() ? ResourceLocation.withDefaultNamespace("air") : BuiltInRegistries.FLUID.getKey(named);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
