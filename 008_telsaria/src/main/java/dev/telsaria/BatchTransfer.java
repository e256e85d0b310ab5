/*
 * Moves a whole configured set of items as one batch, from the inventory behind one pipe face to
 * the inventory at another machine's face. If any part of the set is missing or will not fit,
 * nothing moves. reserve picks items against each template slot's amount and simulates inserting
 * all picks together. It then extracts them into the source pipe's pendingBatch and records the
 * target's position, face, block id and identity. deliver inserts pending items into that recorded
 * target once it checks the target is unchanged, and keeps whatever does not fit. If an extraction
 * comes up short, the taken items go back to the source, and any that cannot return stay pending
 * with the source inventory recorded as the target.
 */
package dev.telsaria;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class BatchTransfer {
    private BatchTransfer() {}

    /**
     * Slot in the source handler and the stack planned to come from it.
     */
    record Pick(int slot, ItemStack stack) {}

    /** Reserves a complete configured set from the source and starts delivering it. */
    public static boolean reserve(ServerLevel level, FactoryEntity source, Direction from,
                                  FactoryEntity destination, Direction to) {
        var options = destination.pipe.options(to);
        int tier = destination.pipe.tier(to);
        // Batch mode is mode 2 and needs a destination face tier of at least 2.
        if (options.mode(tier) != 2 || tier < 2) return false;
        IItemHandler input = level.getCapability(Capabilities.ItemHandler.BLOCK,
            source.getBlockPos().relative(from), from.getOpposite());
        BlockPos targetPos = destination.getBlockPos().relative(to);
        IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK,
            targetPos, to.getOpposite());
        if (input == null || target == null || input == target) return false;

        var stock = new ArrayList<ItemStack>();
        // Simulated extractions of up to 4096 slots, copied so they can be shrunk as picks claim
        // items; this stops two templates from counting the same items.
        for (int i = 0; i < Math.min(4096, input.getSlots()); i++) {
            stock.add(input.extractItem(i, Integer.MAX_VALUE, true).copy());
        }
        var picks = new ArrayList<Pick>();
        int requested = 0;
        for (int slot = 0; slot < PipeOptions.SLOTS; slot++) {
            ItemStack wanted = options.templates[slot];
            if (wanted.isEmpty()) continue;
            int needed = options.amounts[slot];
            // The running total over all templates is capped at min(4096, 9 times the configured
            // pipe item count for the lower of the source tier and the source face tier).
            requested += needed;
            if (requested > Math.min(4096, Config.PIPE_ITEMS.get(Math.min(source.tier,
                source.pipe.tier(from))).get() * 9)) return false;
            for (int i = 0; i < stock.size() && needed > 0; i++) {
                ItemStack available = stock.get(i);
                if (!options.matches(wanted, available, tier)) continue;
                if (!PipeFilterItem.allows(source.pipe.filters[from.ordinal()], available,
                    source.pipe.options(from).exact, level.registryAccess())) continue;
                if (!PipeFilterItem.allows(destination.pipe.filters[to.ordinal()], available,
                    options.exact, level.registryAccess())) continue;
                // One template can draw from several slots, e.g. needing 10 with 6 in slot 3 and 7
                // in slot 5 picks 6 and then 4.
                int amount = Math.min(needed, available.getCount());
                picks.add(new Pick(i, available.copyWithCount(amount)));
                available.shrink(amount);
                needed -= amount;
            }
            // Any template left unfilled aborts before anything is extracted.
            if (needed > 0) return false;
        }
        if (picks.isEmpty()) return false;

        // Dry-run all picks together against a snapshot so another slot cannot consume space first.
        ItemStackHandler virtual = new ItemStackHandler(Math.min(4096, target.getSlots())) {
            @Override public boolean isItemValid(int slot, ItemStack stack) { return target.isItemValid(slot, stack); }
            @Override public int getSlotLimit(int slot) { return target.getSlotLimit(slot); }
        };
        for (int i = 0; i < virtual.getSlots(); i++) {
            virtual.setStackInSlot(i, target.getStackInSlot(i).copy());
        }
        for (Pick pick : picks) {
            // Each pick is simulated on the real target alone and also really inserted into the
            // copy, which builds up across picks. Two picks that each fit alone but not together
            // therefore fail here.
            if (!ItemHandlerHelper.insertItemStacked(target, pick.stack, true).isEmpty()
                || !ItemHandlerHelper.insertItemStacked(virtual, pick.stack.copy(), false).isEmpty()) return false;
        }
        var reserved = new ArrayList<Pick>();
        for (Pick pick : picks) {
            // Partial extractions are still recorded, so the rollback returns them.
            ItemStack actual = input.extractItem(pick.slot, pick.stack.getCount(), false);
            if (!actual.isEmpty()) reserved.add(new Pick(pick.slot, actual));
            if (!ItemStack.matches(actual, pick.stack)) {
                for (Pick held : reserved) {
                    ItemStack rest = input.insertItem(held.slot, held.stack, false);
                    // Items the source will not take back stay pending rather than being lost.
                    if (!rest.isEmpty()) source.pipe.pendingBatch.add(rest);
                }
                // From here the pending items are addressed back to the source inventory, and
                // batchReturn makes deliver skip the network reachability check.
                source.pipe.batchPos = source.getBlockPos().relative(from);
                source.pipe.batchFace = from.getOpposite();
                source.pipe.batchBlock = BuiltInRegistries.BLOCK.getKey(
                    level.getBlockState(source.pipe.batchPos).getBlock()).toString();
                source.pipe.batchIdentity = level.getBlockEntity(source.pipe.batchPos)
                    instanceof FactoryEntity original ? original.identity : null;
                source.pipe.batchReturn = true;
                source.setChanged();
                return false;
            }
        }
        for (Pick pick : reserved) source.pipe.pendingBatch.add(pick.stack);
        source.pipe.batchReturn = false;
        source.pipe.batchPos = targetPos.immutable();
        source.pipe.batchFace = to.getOpposite();
        source.pipe.batchBlock = BuiltInRegistries.BLOCK.getKey(
            level.getBlockState(targetPos).getBlock()).toString();
        source.pipe.batchIdentity = level.getBlockEntity(targetPos) instanceof FactoryEntity be
            ? be.identity : null;
        source.setChanged();
        // Delivery starts at once; the result says whether any items entered the target.
        return deliver(level, source);
    }

    /** Inserts pending batch items into the recorded target. Items that do not fit stay pending. */
    public static boolean deliver(ServerLevel level, FactoryEntity source) {
        PipeState state = source.pipe;
        if (state.pendingBatch.isEmpty()) return false;
        if (state.batchPos == null || state.batchFace == null) {
            // Items are kept, and the status tells the player to restore the source fitting.
            state.status[0] = "Batch recovery retained; restore source fitting";
            return false;
        }
        // Delivery waits, with items kept, while the target's chunk is unloaded, automation is
        // denied, or the block or recorded identity has changed.
        if (!level.hasChunkAt(state.batchPos)
            || !Access.automation(state.owner, level, source.getBlockPos(), state.batchPos)
            || !BuiltInRegistries.BLOCK.getKey(level.getBlockState(state.batchPos).getBlock())
            .toString().equals(state.batchBlock)
            || (state.batchIdentity != null && !(level.getBlockEntity(state.batchPos)
            instanceof FactoryEntity active && active.identity.equals(state.batchIdentity)))) return false;
        if (!state.batchReturn
            && !PipeNetwork.batchReachable(level, source, state.batchPos, state.batchFace)) return false;
        IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK,
            state.batchPos, state.batchFace);
        if (target == null) return false;

        boolean moved = false;
        // Each stack is replaced by what did not fit, and moved turns true once any count drops.
        for (int i = 0; i < state.pendingBatch.size(); i++) {
            ItemStack stack = state.pendingBatch.get(i);
            ItemStack rest = ItemHandlerHelper.insertItemStacked(target, stack, false);
            if (rest.getCount() < stack.getCount()) moved = true;
            state.pendingBatch.set(i, rest);
        }
        // Empty stacks are removed only after the loop, so the indices stay valid while it runs.
        state.pendingBatch.removeIf(ItemStack::isEmpty);
        source.setChanged();
        return moved;
    }
}
