/*
 * A filter item keeps up to eight sample stacks and a blacklist flag in its custom data. allows
 * uses them to decide whether an item may pass. Using the item reduces the held stack to a single
 * filter before opening the filter menu for that hand's slot.
 */
package dev.telsaria;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class PipeFilterItem extends Item {
    public PipeFilterItem() { super(new Properties()); }

    /**
     * Returns a copy, so any change must be written back with s.set, as the ghost setter does.
     */
    public static CompoundTag data(ItemStack s) {
        return s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
    public static boolean blacklist(ItemStack s) { return data(s).getBoolean("Blacklist"); }
    public static ItemStack ghost(ItemStack s, int i, HolderLookup.Provider r) {
        return ItemStack.parseOptional(r, data(s).getCompound("Ghost" + i));
    }
    public static void ghost(ItemStack s, int i, ItemStack sample, HolderLookup.Provider r) {
        var tag = data(s);
        // If PipeOptions.sample yields an empty stack, the slot's key is removed instead of
        // storing an empty entry.
        ItemStack copy = PipeOptions.sample(sample, r);
        if (copy.isEmpty()) tag.remove("Ghost" + i); else tag.put("Ghost" + i, copy.save(r));
        s.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
    public static boolean allows(ItemStack filter, ItemStack sample, boolean componentExact, HolderLookup.Provider registry) {
        // An empty filter stack allows everything, whatever its blacklist flag.
        if (filter.isEmpty()) return true;
        boolean match = false;
        // Slots are stored under Ghost0 to Ghost7, and the search stops at the first ghost that
        // matches.
        for (int i = 0; i < 8; i++) {
            ItemStack ghost = ghost(filter, i, registry);
            if (!ghost.isEmpty() && (componentExact
                ? ItemStack.isSameItemSameComponents(ghost, sample) : ItemStack.isSameItem(ghost, sample))) {
                match = true;
                break;
            }
        }
        // For a blacklist, a matching ghost means false and no match means true.
        return blacklist(filter) ? !match : match;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer p) {
            ItemStack held = p.getItemInHand(hand);
            // With five filters in hand, split leaves one in the hand and moves four to the
            // inventory, dropping them if they don't fit.
            if (held.getCount() > 1) {
                ItemStack one = held.split(1);
                p.setItemInHand(hand, one);
                if (!p.getInventory().add(held)) p.drop(held, false);
            }
            PipeMenu.openFilter(p, hand == InteractionHand.MAIN_HAND ? p.getInventory().selected : Inventory.SLOT_OFFHAND);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
