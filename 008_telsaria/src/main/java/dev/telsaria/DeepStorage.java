/*
 * Keeps one item type in bulk behind a single-slot NeoForge item handler, holding the type in
 * filter as a one-item copy and the amount in count as an unbounded BigInteger. Tier 3 machines
 * accept any amount, and every other tier stops at 8192. Insert and extract go through the handler
 * methods, and take and deposit wrap them for player clicks by simulating first and then
 * committing. Each committed change marks the owning machine as changed and visually dirty, and
 * save and load keep the state under a "DeepStorage" tag.
 */
package dev.telsaria;

import java.math.BigInteger;
import java.util.ArrayList;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.IItemHandler;

public final class DeepStorage implements IItemHandler {
	public final FactoryEntity machine;
	public ItemStack filter = ItemStack.EMPTY;
	public BigInteger count = BigInteger.ZERO;
	public boolean locked; // keeps filter after storage empties

	public DeepStorage(FactoryEntity machine) { this.machine = machine; }

	/**
	 * Callers must check for tier 3 first, as insertItem does, because tier 3 throws here instead
	 * of returning a limit.
	 */
	public BigInteger capacity() {
		if (machine.tier == 3) throw new UnsupportedOperationException("Enderic storage has no fixed capacity");
		return BigInteger.valueOf(8192L);
	}

	@Override
	public int getSlots() { return 1; }

	/**
	 * The real limit is applied in insertItem, and slot 0 here only reports the largest int.
	 */
	@Override
	public int getSlotLimit(final int slot) { return slot == 0 ? Integer.MAX_VALUE : 0; }

	@Override
	public ItemStack getStackInSlot(final int slot) {
		// ItemStack counts are ints, so the view clamps the count, and a stored count of
		// 3,000,000,000 shows as 2147483647.
		return slot == 0 && !filter.isEmpty() && count.signum() > 0
				? filter.copyWithCount(count.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue()) : ItemStack.EMPTY;
	}

	@Override
	public boolean isItemValid(final int slot, final ItemStack stack) {
		// This rejects any slot but 0, empty stacks, and items that place a DEEP factory block.
		// Anything else is accepted while there is no filter, and after that only the same item
		// with the same components.
		if (slot != 0 || stack.isEmpty() || stack.getItem() instanceof final BlockItem block
				&& block.getBlock() instanceof final FactoryBlock f && f.kind == TelsaRia.Kind.DEEP) return false;
		return filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, stack);
	}

	@Override
	public ItemStack insertItem(final int slot, final ItemStack stack, final boolean simulate) {
		if (!isItemValid(slot, stack)) return stack;
		// Tier 3 takes the whole stack; otherwise the free space is clamped to between 0 and the
		// stack size, so with count 8150 and 64 offered, 42 are taken and 22 come back.
		final int amount = machine.tier == 3 ? stack.getCount()
				: capacity().subtract(count).max(BigInteger.ZERO).min(BigInteger.valueOf(stack.getCount())).intValue();
		if (amount == 0) return stack;
		if (!simulate) {
			// The first insert fixes the item type, and only count tracks how many are stored.
			if (filter.isEmpty()) filter = stack.copyWithCount(1);
			count = count.add(BigInteger.valueOf(amount));
			changed();
		}
		// The caller's stack is never changed here, and the remainder is returned as a new copy.
		return amount == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - amount);
	}

	@Override
	public ItemStack extractItem(final int slot, final int amount, final boolean simulate) {
		if (slot != 0 || amount <= 0 || count.signum() == 0 || filter.isEmpty()) return ItemStack.EMPTY;
		// The amount is limited only by count and is not clamped to the item's stack size; take
		// passes that size itself.
		final int out = count.min(BigInteger.valueOf(amount)).intValue();
		final ItemStack result = filter.copyWithCount(out);
		if (!simulate) {
			count = count.subtract(BigInteger.valueOf(out));
			// Removing the last item clears the filter unless the storage is locked, which keeps
			// it for that item only.
			if (count.signum() == 0 && !locked) filter = ItemStack.EMPTY;
			changed();
		}
		return result;
	}

	private void changed() {
		machine.setChanged();
		machine.visualDirty = true;
	}

	// Pull one unit or one full stack out of storage into the player's inventory;
	// only the amount that actually fit is removed from storage.
	public void take(final Player player, final boolean stack) {
		// When there is no filter the amount is 0, so extractItem returns empty and nothing
		// happens.
		final int amount = filter.isEmpty() ? 0 : stack ? filter.getMaxStackSize() : 1;
		final ItemStack taken = extractItem(0, amount, true);
		if (taken.isEmpty()) return;
		final int before = taken.getCount();
		// Inventory.add shrinks taken in place by what fit, so with 64 offered and room for 10,
		// taken drops to 54 and only 10 are extracted.
		player.getInventory().add(taken);
		final int extracted = before - taken.getCount();
		if (extracted > 0) extractItem(0, extracted, false);
	}

	// With an item in hand, insert that stack; with an empty hand, move matching stacks
	// from the 36 main inventory slots (and from mining bags) into storage.
	public void deposit(final Player player, final ItemStack carried) {
		if (!carried.isEmpty()) {
			// The held stack is shrunk in place to whatever did not fit.
			final ItemStack leftover = insertItem(0, carried, false);
			carried.setCount(leftover.getCount());
			return;
		}
		// Empty-hand deposit needs an existing filter to match against, so with none nothing
		// moves.
		if (filter.isEmpty()) return;
		for (var i = 0; i < 36; i++) {
			final ItemStack stack = player.getInventory().getItem(i);
			if (stack.isEmpty()) continue;
			final ItemStack leftover = insertItem(0, stack, false);
			// A slot is rewritten only when some of it was accepted; a stack that was refused
			// entirely is then checked for being a mining bag.
			if (leftover.getCount() != stack.getCount())
				player.getInventory().setItem(i, leftover);
			else if (BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("everyday_works")
					&& BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("mining_bag")) {
				// Empty the bag's stored items into storage, keeping whatever did not fit.
				final var contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
				// Bag items that are refused or only partly stored are gathered here, so the bag
				// is rewritten holding just those.
				final var kept = new ArrayList<ItemStack>();
				contents.nonEmptyStream().forEach(s -> {
					final ItemStack remainder = insertItem(0, s.copy(), false);
					if (!remainder.isEmpty()) kept.add(remainder);
				});
				stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(kept));
			}
		}
		player.getInventory().setChanged();
	}

	public void save(final CompoundTag root, final HolderLookup.Provider provider) {
		final var tag = new CompoundTag();
		if (!filter.isEmpty()) tag.put("Filter", filter.save(provider));
		// The count is saved as a decimal string because it may exceed any numeric tag type.
		tag.putString("Count", count.toString());
		tag.putBoolean("Locked", locked);
		root.put("DeepStorage", tag);
	}

	public void load(final CompoundTag root, final HolderLookup.Provider provider) {
		final var tag = root.getCompound("DeepStorage");
		// A missing Filter entry gives an empty compound, which parses to an empty stack.
		filter = ItemStack.parseOptional(provider, tag.getCompound("Filter"));
		locked = tag.getBoolean("Locked");
		try {
			// A malformed string resets the count to zero, and a negative one is clamped up to
			// zero.
			count = new BigInteger(tag.getString("Count")).max(BigInteger.ZERO);
		} catch (final NumberFormatException ignored) {
			count = BigInteger.ZERO;
		}
		// These repeat the rules extract keeps: there is no count without a filter, and an
		// unlocked storage with zero items has no filter.
		if (filter.isEmpty()) count = BigInteger.ZERO;
		if (count.signum() == 0 && !locked) filter = ItemStack.EMPTY;
	}
}
