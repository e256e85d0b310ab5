/*
 * A mutable record of one crafting request: the requested item, owner, planned steps with a
 * current step index, flags, a status string, an escrow of reserved ingredients and a log of
 * collected items. add merges items into escrow stacks up to their max size, while contains and
 * consume check and remove matching quantities. save and load round-trip everything through NBT.
 * On load, escrow is capped at 4096 stacks and steps at 256, and the step index is clamped into
 * the loaded steps.
 */
package dev.telsaria.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ProductionJob {
    public ItemStack requested = ItemStack.EMPTY;
    public UUID id = UUID.randomUUID();
    public UUID owner;
    public int step;
    public boolean dispatched, cancelled;
    public String status = "Queued";
    public final List<ItemStack> collected = new ArrayList<>();

    /**
     * Sums every collected stack that matches both the sample's item and its components.
     */
    public int collected(ItemStack sample) { return collected.stream()
            .filter(s -> ItemStack.isSameItemSameComponents(s, sample)).mapToInt(ItemStack::getCount).sum(); }
    /**
     * Empty stacks are skipped, and a copy is stored so later changes to the caller's stack do not
     * alter the log.
     */
    public void recordCollected(ItemStack stack) { if (!stack.isEmpty()) collected.add(stack.copy()); }
    public final List<ItemStack> escrow = new ArrayList<>();
    public final List<ProductionPlan.Step> steps = new ArrayList<>();

    /**
     * First tops up partial stacks of the same item and components, then appends new stacks no
     * larger than the max size, leaving the argument empty. For example, with 60 held and a max of
     * 64, adding 70 fills that stack to 64 and appends stacks of 64 and 2.
     */
    public void add(ItemStack item) {
        if (item.isEmpty()) return;
        for (var stack : escrow) if (ItemStack.isSameItemSameComponents(stack, item)
                && stack.getCount() < stack.getMaxStackSize()) {
            int n = Math.min(item.getCount(), stack.getMaxStackSize() - stack.getCount());
            stack.grow(n); item.shrink(n);
        }
        while (!item.isEmpty()) {
            int n = Math.min(item.getCount(), item.getMaxStackSize());
            escrow.add(item.split(n));
        }
    }
    public boolean contains(ItemStack sample, int count) {
        // A long keeps the sum from overflowing across many stacks.
        long found = 0;
        for (var item : escrow) if (ItemStack.isSameItemSameComponents(sample, item)) found += item.getCount();
        return found >= count;
    }
    /**
     * Takes from matching escrow stacks in list order. The stacks are shrunk before the count is
     * checked, so when too little was held they are already reduced by the time the exception is
     * thrown.
     */
    public void consume(ItemStack sample, int count) {
        for (var item : escrow) if (count > 0 && ItemStack.isSameItemSameComponents(item, sample)) {
            int n = Math.min(count, item.getCount()); item.shrink(n); count -= n;
        }
        if (count != 0) throw new IllegalStateException("Reserved ingredients changed");
        // Removes the stacks emptied by the shrinks.
        escrow.removeIf(ItemStack::isEmpty);
    }

    public CompoundTag save(HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("ID", id);
        if (!requested.isEmpty()) tag.put("Requested", requested.save(lookup));
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putInt("Step", step); tag.putBoolean("Dispatched", dispatched);
        tag.putBoolean("Cancelled", cancelled);
        tag.putString("Status", status);
        var items = new ListTag();
        // Empty escrow stacks are left out of the saved list.
        for (var item : escrow) if (!item.isEmpty()) items.add(item.save(lookup));
        tag.put("Escrow", items);
        var got = new ListTag();
        for (var item : collected) got.add(item.save(lookup));
        tag.put("Collected", got);
        var list = new ListTag();
        for (var action : steps) {
            var t = new CompoundTag();
            t.put("Card", action.card().save(lookup));
            t.putString("Recipe", action.recipe());
            var input = new ListTag();
            // Empty grid cells are saved as empty compounds so the list keeps all nine positions.
            for (var item : action.input()) input.add(item.isEmpty() ? new CompoundTag() : item.save(lookup));
            t.put("Input", input);
            list.add(t);
        }
        tag.put("Steps", list);
        return tag;
    }

    public static ProductionJob load(CompoundTag tag, HolderLookup.Provider lookup) {
        var job = new ProductionJob();
        // A missing Requested key gives an empty compound, which parses to an empty stack.
        job.requested = ItemStack.parseOptional(lookup, tag.getCompound("Requested"));
        if (tag.hasUUID("ID")) job.id = tag.getUUID("ID");
        if (tag.hasUUID("Owner")) job.owner = tag.getUUID("Owner");
        job.dispatched = tag.getBoolean("Dispatched");
        job.cancelled = tag.getBoolean("Cancelled");
        // A missing Status loads as an empty string, not Queued.
        job.status = tag.getString("Status");
        for (var raw : tag.getList("Collected", Tag.TAG_COMPOUND)) {
            var item = ItemStack.parseOptional(lookup, (CompoundTag) raw);
            if (!item.isEmpty()) job.collected.add(item);
        }
        var items = tag.getList("Escrow", Tag.TAG_COMPOUND);
        for (int n = 0; n < Math.min(4096, items.size()); n++) {
            var item = ItemStack.parseOptional(lookup, items.getCompound(n));
            if (!item.isEmpty()) job.escrow.add(item);
        }
        var steps = tag.getList("Steps", Tag.TAG_COMPOUND);
        for (int n = 0; n < Math.min(256, steps.size()); n++) {
            var t = steps.getCompound(n);
            var input = new ArrayList<ItemStack>();
            var list = t.getList("Input", Tag.TAG_COMPOUND);
            // Always builds nine cells; indexes past the stored list read as empty compounds and
            // become empty stacks.
            for (int i = 0; i < 9; i++) input.add(ItemStack.parseOptional(lookup, list.getCompound(i)));
            job.steps.add(new ProductionPlan.Step(
                    ItemStack.parseOptional(lookup, t.getCompound("Card")), input, t.getString("Recipe")));
        }
        // For example, a stored 9 with 5 loaded steps becomes 5, and a negative value becomes 0.
        job.step = Math.max(0, Math.min(job.steps.size(), tag.getInt("Step")));
        return job;
    }
}
