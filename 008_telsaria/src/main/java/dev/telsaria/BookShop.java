/*
 * Runs an enchanted-book shop on a factory machine: offers() derives the buyable enchantment
 * levels and their prices from the enchantment registry and the machine tier, and the stored
 * selection picks one of them. A plain book sits in machine slot 0 and payment items in slots 1 to
 * 8. ready() checks only those slots, while ready(viewer) and purchase(viewer) also count and pull
 * items from storages returned by ConnectedStorage.find. purchase() then consumes the book and the
 * cost, calls the machine's pay(true) and returns the enchanted book, and save and load persist
 * the selection.
 */
package dev.telsaria;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public final class BookShop {
    public final FactoryEntity machine;
    /**
     * Full registry id of the chosen enchantment, compared with each key location's string form;
     * an empty value matches no offer.
     */
    public String selected = "";
    public int selectedLevel = 1;

    public BookShop(FactoryEntity machine) { this.machine = machine; }

    /**
     * Rebuilds the list on every call, sorted by enchantment id so the order is stable; the
     * returned list is unmodifiable.
     */
    public List<Offer> offers() {
        ArrayList<Offer> result = new ArrayList<>();
        machine.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT).holders()
                .sorted(Comparator.comparing(holder -> holder.key().location().toString())).forEach(entry -> {
                    int max = entry.value().getMaxLevel();
                    for (int level = 1; level <= max; level++) {
                        // minimum machine tier needed to offer this level
                        int required = max == 1 ? 2 : max <= 3 ? Math.min(2, level - 1) : Math.min(2, (level - 1) / 2);
                        // Single-level enchantments need tier 2. Enchantments with up to three
                        // levels need level-1, capped at 2. Longer ones need (level-1)/2, capped
                        // at 2, so level 4 of a five-level enchantment needs tier 1.
                        if (machine.tier < required) continue;
                        String name = entry.key().location().getPath();
                        // The default cost doubles per level from 8, so level 4 costs 64.
                        // Single-level enchantments cost a flat 64. Up to three levels quadruple
                        // from 16, giving 16, 64 and 256. The shift is capped at 10 so the value
                        // stays well inside int range.
                        int cost = 8 * (1 << Math.min(10, level - 1));
                        if (max == 1) cost = 64;
                        else if (max <= 3) cost = 16 * (1 << Math.min(10, 2 * (level - 1)));
                        result.add(new Offer(entry, level, payment(name), cost));
                    }
                });
        return List.copyOf(result);
    }

    /**
     * Picks the payment item by substring of the enchantment path, and the first matching test
     * wins. An id holding both fire and protection pays blaze powder, not iron, and ids that match
     * nothing pay amethyst shards.
     */
    private static Item payment(String id) {
        if (id.contains("sharp") || id.contains("impaling")) return Items.QUARTZ;
        if (id.contains("fire") || id.contains("flame")) return Items.BLAZE_POWDER;
        if (id.contains("frost") || id.contains("depth") || id.contains("aqua") || id.contains("respiration")) return Items.PRISMARINE_CRYSTALS;
        if (id.contains("fortune") || id.contains("looting")) return Items.EMERALD;
        if (id.contains("silk")) return Items.STRING;
        if (id.contains("mending")) return Items.ECHO_SHARD;
        if (id.contains("unbreaking") || id.contains("protection")) return Items.IRON_INGOT;
        if (id.contains("power") || id.contains("punch") || id.contains("piercing") || id.contains("quick_charge")) return Items.FLINT;
        if (id.contains("feather") || id.contains("wind")) return Items.FEATHER;
        if (id.contains("soul")) return Items.SOUL_SAND;
        if (id.contains("swift")) return Items.SCULK;
        if (id.contains("efficiency")) return Items.REDSTONE;
        if (id.contains("luck") || id.contains("lure")) return Items.NAUTILUS_SHELL;
        if (id.contains("thorns")) return Items.CACTUS;
        if (id.contains("smite")) return Items.BONE;
        if (id.contains("arthropod")) return Items.SPIDER_EYE;
        if (id.contains("curse")) return Items.FERMENTED_SPIDER_EYE;
        return Items.AMETHYST_SHARD;
    }

    /**
     * Returns null when nothing is selected, or when the selection isn't offered at the machine's
     * current tier.
     */
    public Offer selected() {
        return offers().stream().filter(offer -> offer.enchantment.key().location().toString().equals(selected) && offer.level == selectedLevel)
                .findFirst().orElse(null);
    }

    /**
     * Sums matching payment items over slots 1 to 8, which may hold several partial stacks.
     */
    public int paid(Offer offer) {
        int total = 0;
        for (int slot = 1; slot <= 8; slot++) if (machine.items.getStackInSlot(slot).is(offer.payment)) total += machine.items.getStackInSlot(slot).getCount();
        return total;
    }

    /**
     * Only reports whether a purchase could succeed after pulling from connected storage; it moves
     * nothing itself. The machine's pay(false) must also return true.
     */
    public boolean ready(ServerPlayer viewer) {
        if (ready()) return true;
        Offer offer = selected();
        if (offer == null || !machine.pay(false)) return false;
        // Free room for the payment in empty or matching slots 1 to 8, taking 64 as the stack
        // limit; if the remaining cost cannot fit there, pulling from storage cannot complete it.
        int capacity = 0;
        for (int slot = 1; slot <= 8; slot++) {
            ItemStack current = machine.items.getStackInSlot(slot);
            if (current.isEmpty() || current.is(offer.payment)) capacity += 64 - current.getCount();
        }
        if (capacity < offer.cost - paid(offer)) return false;
        // A long, so summing many storage stacks cannot overflow.
        long reachable = paid(offer);
        // A book already in slot 0 counts as one.
        int books = machine.items.getStackInSlot(0).is(Items.BOOK) ? 1 : 0;
        for (ConnectedStorage.Endpoint endpoint : ConnectedStorage.find(machine.getLevel(), machine.getBlockPos(), machine.tier, viewer)) {
            if (endpoint.container() == null) continue;
            for (int slot = 0; slot < endpoint.container().getContainerSize(); slot++) {
                ItemStack stack = endpoint.container().getItem(slot);
                if (stack.is(offer.payment)) reachable += stack.getCount();
                if (stack.is(Items.BOOK)) books += stack.getCount();
            }
        }
        return reachable >= offer.cost && books > 0;
    }

    public ItemStack preview() {
        Offer offer = selected();
        return offer == null ? ItemStack.EMPTY : EnchantedBookItem.createForEnchantment(new EnchantmentInstance(offer.enchantment, offer.level));
    }

    public boolean ready() {
        Offer offer = selected();
        return offer != null && machine.items.getStackInSlot(0).is(Items.BOOK) && paid(offer) >= offer.cost && machine.pay(false);
    }

    public ItemStack purchase(ServerPlayer viewer) {
        // With a viewer, the machine is topped up from connected storage before the local
        // purchase; with null, it goes straight to purchase().
        if (viewer != null && !ready(viewer)) return ItemStack.EMPTY;
        if (viewer != null) {
            Offer offer = selected();
            if (offer != null) {
                int missing = offer.cost - paid(offer);
                boolean hasBook = machine.items.getStackInSlot(0).is(Items.BOOK);
                for (ConnectedStorage.Endpoint endpoint : ConnectedStorage.find(machine.getLevel(), machine.getBlockPos(), machine.tier, viewer)) {
                    if (endpoint.container() == null) continue;
                    for (int slot = 0; slot < endpoint.container().getContainerSize(); slot++) {
                        ItemStack stack = endpoint.container().getItem(slot);
                        // Takes a single book only while slot 0 is empty, so an item already there
                        // is never overwritten.
                        if (!hasBook && stack.is(Items.BOOK) && machine.items.getStackInSlot(0).isEmpty()) {
                            machine.items.setStackInSlot(0, endpoint.container().removeItem(slot, 1));
                            hasBook = true;
                            endpoint.container().setChanged();
                        }
                        if (missing > 0 && stack.is(offer.payment)) {
                            for (int target = 1; target <= 8 && missing > 0; target++) {
                                ItemStack current = machine.items.getStackInSlot(target);
                                if (!current.isEmpty() && !current.is(offer.payment)) continue;
                                // Moves no more than is still missing, what the source holds and
                                // what the target slot has room for. With 40 missing, a source of
                                // 30 and a target holding 50, 14 go to that target and later slots
                                // take more.
                                int amount = Math.min(missing, Math.min(stack.getCount(), 64 - current.getCount()));
                                if (amount <= 0) continue;
                                ItemStack moved = endpoint.container().removeItem(slot, amount);
                                if (current.isEmpty()) machine.items.setStackInSlot(target, moved);
                                else current.grow(moved.getCount());
                                // Uses the count actually removed, which may be less than
                                // requested.
                                missing -= moved.getCount();
                                endpoint.container().setChanged();
                            }
                        }
                    }
                }
            }
        }
        return purchase();
    }

    public ItemStack purchase() {
        if (!ready()) return ItemStack.EMPTY;
        Offer offer = selected();
        // The book is built from the selection before the book and payment are consumed.
        ItemStack result = preview();
        machine.pay(true);
        machine.items.extractItem(0, 1, false);
        int needed = offer.cost;
        // Drains the cost from slot 1 upward; ready() has already confirmed the slots hold enough.
        for (int slot = 1; slot <= 8 && needed > 0; slot++)
            if (machine.items.getStackInSlot(slot).is(offer.payment)) needed -= machine.items.extractItem(slot, needed, false).getCount();
        machine.sync();
        return result;
    }

    public void save(CompoundTag tag) { tag.putString("ShopEnchantment", selected); tag.putInt("ShopLevel", selectedLevel); }
    /**
     * getInt gives 0 for a missing key, and the level is passed through PipeOptions.clamp with
     * bounds 1 and 255.
     */
    public void load(CompoundTag tag) { selected = tag.getString("ShopEnchantment"); selectedLevel = PipeOptions.clamp(tag.getInt("ShopLevel"), 1, 255); }

    public record Offer(Holder.Reference<Enchantment> enchantment, int level, Item payment, int cost) {
        /**
         * Display name of the enchantment at this level, as a plain string.
         */
        public String label() { return Enchantment.getFullname(enchantment, level).getString(); }
    }
}
