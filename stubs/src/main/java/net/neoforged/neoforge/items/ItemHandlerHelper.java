// Stand-in for NeoForge 21.1: inserting a stack into an item handler, topping up matching stacks before empty slots.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) return stack;
        // Tries mismatched filled slots too, unlike NeoForge.
        for (int pass = 0; pass < 2; pass++)
            for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++)
                if (handler.getStackInSlot(slot).isEmpty() == (pass == 1)) stack = handler.insertItem(slot, stack, simulate);
        return stack;
    }
}
