package dev.telsaria;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** Item movement between handlers, simulated before it is carried out. */
public final class Transfer {
    public record Result(int moved, ItemStack remainder) {}

    /** Moves at most {@code limit}; any refused part is returned to its source. */
    public static Result items(IItemHandler source, int slot,
                               IItemHandler target, int limit) {
        ItemStack candidate = source.extractItem(slot, limit, true);
        if (candidate.isEmpty()) return new Result(0, ItemStack.EMPTY);
        ItemStack refused = ItemHandlerHelper.insertItemStacked(target, candidate, true);
        int count = candidate.getCount() - refused.getCount();
        if (count <= 0) return new Result(0, ItemStack.EMPTY);
        ItemStack actual = source.extractItem(slot, count, false);
        if (actual.isEmpty()) return new Result(0, ItemStack.EMPTY);
        ItemStack leftover = ItemHandlerHelper.insertItemStacked(target, actual, false);
        int moved = actual.getCount() - leftover.getCount();
        if (!leftover.isEmpty()) // Put back what the target refused after all.
            leftover = source.insertItem(slot, leftover, false);
        return new Result(moved, leftover);
    }
}
