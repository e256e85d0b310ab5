/*
 * Keeps the pipe state of one factory: one fitting and one filter per side, items, fluid and
 * energy waiting to move, a target for a batch of items, and the last item or fluid moved, kept
 * for display. Every per-side array is indexed by Direction.ordinal(), so slots 0 to 5 follow
 * Direction.values(). save and load round-trip the transfer state inside a "Pipe" child tag.
 * saveVisual and loadVisual write only the display fields, as flat keys on the tag they are given.
 */
package dev.telsaria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/** Fittings, filters, pending transfers and animation state for one factory. */
public final class PipeState {
    final FactoryEntity machine;
    public UUID owner;
    /**
     * Items still waiting for delivery; the batch fields below name the block position, face,
     * block string and identity they go with.
     */
    public final List<ItemStack> pendingBatch = new ArrayList<>();
    public BlockPos batchPos;
    public Direction batchFace;
    public String batchBlock = "";
    public UUID batchIdentity;
    public boolean batchReturn;
    /**
     * Both arrays start filled with ItemStack.EMPTY, never null, so the per-side checks below can
     * call getItem() without a null test.
     */
    public final ItemStack[] fittings = new ItemStack[6];
    public final ItemStack[] filters = new ItemStack[6];
    /** Source slot and destination cursors, one of each per side. */
    public final int[] slotCursor = new int[6], destinationCursor = new int[6];
    /**
     * Not written by save, so each side reads "Idle" again after a reload.
     */
    public final String[] status = new String[6];
    public ItemStack pendingItem = ItemStack.EMPTY;
    public ItemStack visualItem = ItemStack.EMPTY;
    public FluidStack pendingFluid = FluidStack.EMPTY, visualFluid = FluidStack.EMPTY;
    /**
     * visualAge starts at 100, the upper bound loadVisual clamps to, while visual() resets it to
     * 0.
     */
    public int pendingEnergy, visualAge = 100;
    public Direction visualDirection = Direction.NORTH;

    public PipeState(FactoryEntity machine) {
        this.machine = machine;
        Arrays.fill(fittings, ItemStack.EMPTY);
        Arrays.fill(filters, ItemStack.EMPTY);
        Arrays.fill(status, "Idle");
    }

    /**
     * Returns -1 for an empty side and for any fitting that is not a PipeAttachmentItem, such as a
     * WirelessPipeItem.
     */
    public int tier(Direction side) {
        return fittings[side.ordinal()].getItem() instanceof PipeAttachmentItem p ? p.tier : -1;
    }
    /**
     * extracting and depositing are both false for any fitting that is not a PipeAttachmentItem,
     * so a side can be neither.
     */
    public boolean extracting(Direction side) {
        return fittings[side.ordinal()].getItem() instanceof PipeAttachmentItem p && p.extractor;
    }
    public boolean depositing(Direction side) {
        return fittings[side.ordinal()].getItem() instanceof PipeAttachmentItem p && !p.extractor;
    }
    /**
     * Needs the machine to be in a level, because the registries come from machine.getLevel().
     */
    public PipeOptions options(Direction side) {
        return PipeOptions.read(fittings[side.ordinal()], machine.getLevel().registryAccess());
    }
    /**
     * True while anything would be lost if this state were dropped: queued items, pending item,
     * fluid or energy, energy stored in the machine, or any fitting or filter.
     */
    public boolean retained() {
        if (!pendingBatch.isEmpty() || !pendingItem.isEmpty() || !pendingFluid.isEmpty() || pendingEnergy > 0 || machine.energy.getEnergyStored() > 0) return true;
        for (int side = 0; side < 6; side++) if (!fittings[side].isEmpty() || !filters[side].isEmpty()) return true;
        return false;
    }

    /**
     * Stores a single-item copy and a fluid copy, so later changes to the caller's stacks do not
     * alter the display.
     */
    public void visual(ItemStack item, FluidStack fluid, Direction direction) {
        visualItem = item.isEmpty() ? ItemStack.EMPTY : item.copyWithCount(1);
        visualFluid = fluid.copy(); visualDirection = direction; visualAge = 0;
        machine.visualDirty = true; machine.setChanged();
    }

    public void save(CompoundTag parent, HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag batch = new ListTag();
        // Empty stacks are skipped, so a saved batch never holds empty entries.
        for (ItemStack stack : pendingBatch) if (!stack.isEmpty()) batch.add(stack.save(provider));
        tag.put("Batch", batch); tag.putBoolean("BatchReturn", batchReturn);
        if (batchPos != null) tag.putLong("BatchPos", batchPos.asLong());
        if (batchFace != null) tag.putInt("BatchFace", batchFace.ordinal());
        tag.putString("BatchBlock", batchBlock);
        if (batchIdentity != null) tag.putUUID("BatchIdentity", batchIdentity);
        if (owner != null) tag.putUUID("Owner", owner);
        for (int side = 0; side < 6; side++) {
            if (!fittings[side].isEmpty()) tag.put("Fitting" + side, fittings[side].save(provider));
            if (!filters[side].isEmpty()) tag.put("Filter" + side, filters[side].save(provider));
            // Cursors are written for every side, even when zero, while empty fittings and filters
            // are left out.
            tag.putInt("Cursor" + side, slotCursor[side]);
            tag.putInt("Destination" + side, destinationCursor[side]);
        }
        if (!pendingItem.isEmpty()) tag.put("PendingItem", pendingItem.save(provider));
        if (!pendingFluid.isEmpty()) tag.put("PendingFluid", pendingFluid.save(provider));
        tag.putInt("PendingEnergy", pendingEnergy);
        parent.put("Pipe", tag);
    }

    public void load(CompoundTag parent, HolderLookup.Provider provider) {
        CompoundTag tag = parent.getCompound("Pipe");
        batchReturn = tag.getBoolean("BatchReturn");
        pendingBatch.clear();
        // Missing keys read as an empty list or compound, and parseOptional turns an empty
        // compound into an empty stack, so an old or blank tag loads as idle state.
        for (Tag entry : tag.getList("Batch", Tag.TAG_COMPOUND)) {
            ItemStack stack = ItemStack.parseOptional(provider, (CompoundTag) entry);
            // At most 4096 stacks are kept; further entries in the tag are dropped.
            if (!stack.isEmpty() && pendingBatch.size() < 4096) pendingBatch.add(stack);
        }
        batchPos = tag.contains("BatchPos") ? BlockPos.of(tag.getLong("BatchPos")) : null;
        // The ordinal is clamped into 0..5 so a bad value cannot index past Direction.values().
        batchFace = tag.contains("BatchFace") ? Direction.values()[PipeOptions.clamp(tag.getInt("BatchFace"), 0, 5)] : null;
        batchBlock = tag.getString("BatchBlock");
        batchIdentity = tag.hasUUID("BatchIdentity") ? tag.getUUID("BatchIdentity") : null;
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        for (int side = 0; side < 6; side++) {
            ItemStack loaded = ItemStack.parseOptional(provider, tag.getCompound("Fitting" + side));
            // Anything that is not a pipe fitting is discarded.
            fittings[side] = loaded.getItem() instanceof PipeAttachmentItem || loaded.getItem() instanceof WirelessPipeItem ? loaded.copyWithCount(1) : ItemStack.EMPTY;
            ItemStack filter = ItemStack.parseOptional(provider, tag.getCompound("Filter" + side));
            filters[side] = filter.getItem() instanceof PipeFilterItem ? filter.copyWithCount(1) : ItemStack.EMPTY;
            // Negative cursors from the tag are raised to 0.
            slotCursor[side] = Math.max(0, tag.getInt("Cursor" + side));
            destinationCursor[side] = Math.max(0, tag.getInt("Destination" + side));
        }
        pendingItem = ItemStack.parseOptional(provider, tag.getCompound("PendingItem"));
        pendingFluid = FluidStack.parseOptional(provider, tag.getCompound("PendingFluid"));
        pendingEnergy = Math.max(0, tag.getInt("PendingEnergy"));
    }

    public void saveVisual(CompoundTag tag, HolderLookup.Provider provider) {
        if (!visualItem.isEmpty()) tag.put("PipeVisualItem", visualItem.save(provider));
        if (!visualFluid.isEmpty()) tag.put("PipeVisualFluid", visualFluid.save(provider));
        tag.putInt("PipeVisualDirection", visualDirection.ordinal()); tag.putInt("PipeVisualAge", visualAge);
    }
    public void loadVisual(CompoundTag tag, HolderLookup.Provider provider) {
        visualItem = ItemStack.parseOptional(provider, tag.getCompound("PipeVisualItem"));
        visualFluid = FluidStack.parseOptional(provider, tag.getCompound("PipeVisualFluid"));
        // Direction and age are clamped like in load, so a damaged tag yields a valid direction
        // and an age between 0 and 100.
        visualDirection = Direction.values()[PipeOptions.clamp(tag.getInt("PipeVisualDirection"), 0, 5)];
        visualAge = PipeOptions.clamp(tag.getInt("PipeVisualAge"), 0, 100);
    }
}
