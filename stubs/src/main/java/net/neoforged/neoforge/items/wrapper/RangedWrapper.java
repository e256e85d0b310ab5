// Stand-in for NeoForge 21.1: the slots [min, max) of another handler, numbered from 0.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class RangedWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable compose;
    private final int min, max;

    public RangedWrapper(IItemHandlerModifiable compose, int minSlot, int maxSlotExclusive) {
        this.compose = compose;
        this.min = minSlot;
        this.max = maxSlotExclusive;
    }

    @Override public int getSlots() { return max - min; }
    /**
     * No slot index is range-checked; NeoForge's wrapper answers an out-of-range index with empty,
     * unchanged, 0 or false.
     */
    @Override public ItemStack getStackInSlot(int slot) { return compose.getStackInSlot(min + slot); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return compose.insertItem(min + slot, stack, simulate); }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return compose.extractItem(min + slot, amount, simulate); }
    @Override public void setStackInSlot(int slot, ItemStack stack) { compose.setStackInSlot(min + slot, stack); }
    @Override public int getSlotLimit(int slot) { return compose.getSlotLimit(min + slot); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return compose.isItemValid(min + slot, stack); }
}
