/*
 * Defines armor pieces whose durability and fire resistance come from a tier from 1 to 4, and
 * which can also glide like an elytra when built with wings. The public constructor derives item
 * properties from the tier, and the protected one takes them ready-made.
 */
package dev.meltavex;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GearArmor extends ArmorItem {
    public final int tier;
    public final boolean wings;

    public GearArmor(Holder<ArmorMaterial> material, ArmorItem.Type type, int tier, boolean wings) {
        this(material, type, tier, wings, properties(type, tier));
    }

    protected GearArmor(Holder<ArmorMaterial> material, ArmorItem.Type type, int tier, boolean wings, Item.Properties properties) {
        super(material, type, properties);
        this.tier = tier;
        this.wings = wings;
    }

    /**
     * The tier indexes the four-entry table, so only tiers 1 to 4 work; tier 2 passes 33 to the
     * slot's durability scaling. Tiers 3 and 4 add fire resistance.
     */
    private static Properties properties(ArmorItem.Type type, int tier) {
        int[] durability = {15, 33, 37, 45};
        Item.Properties properties = new Item.Properties().durability(type.getDurability(durability[tier - 1]));
        return tier >= 3 ? properties.fireResistant() : properties;
    }

    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity){return wings && ElytraItem.isFlyEnabled(stack);}
    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks){
        return Wings.tick(stack, entity, flightTicks);
    }

}
