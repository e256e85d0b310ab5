package dev.braravia;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Pestle and mortar: the fired one has four uses and comes back from the crafting grid one damage worse; the unfired one does not. */
public final class CeramicPestle extends Item {
    public CeramicPestle(boolean fired) { super(fired ? new Properties().durability(4) : new Properties().stacksTo(1)); }
    @Override public boolean hasCraftingRemainingItem(ItemStack stack) { return stack.isDamageableItem(); }
    @Override public ItemStack getCraftingRemainingItem(ItemStack stack) {
        ItemStack result = stack.copyWithCount(1);
        result.setDamageValue(result.getDamageValue() + 1);
        return result.getDamageValue() >= result.getMaxDamage() ? ItemStack.EMPTY : result;
    }
}
