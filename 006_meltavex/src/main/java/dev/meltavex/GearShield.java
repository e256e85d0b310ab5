/*
 * Adds a shield whose durability comes from a tier from 1 to 4, and which repairs with the item
 * chosen by GearTier.repair for that tier.
 */
package dev.meltavex;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

public class GearShield extends ShieldItem {
    public final int tier;

    public GearShield(int tier) {
        super(new Item.Properties().durability(new int[]{336, 504, 672, 900}[tier - 1]));
        this.tier = tier;
    }

    @Override
    public boolean isValidRepairItem(ItemStack shield, ItemStack repair) {
        return repair.is(GearTier.repair(tier));
    }
}
