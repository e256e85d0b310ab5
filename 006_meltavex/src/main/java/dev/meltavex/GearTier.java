/*
 * Provides tool-tier stats that are looked up by tier from 1 to 4, where uses, speed and damage
 * bonus come from four-entry tables. repair resolves the tier's repair item and is shared with the
 * bow and shield, while getRepairIngredient wraps it for tools.
 */
package dev.meltavex;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public record GearTier(int tier) implements Tier {

    @Override
    public int getUses() {
        return new int[]{250, 1561, 2031, 3000}[tier - 1];
    }

    @Override
    public float getSpeed() {
        return new float[]{6, 8, 9, 12}[tier - 1];
    }

    @Override
    public float getAttackDamageBonus() {
        return new float[]{2, 3, 4, 5}[tier - 1];
    }

    @Override
    public int getEnchantmentValue() {
        // Tier 1 gets 14, which is above tier 2's 10, and the higher tiers get 15 and 20.
        return tier == 4 ? 20 : tier == 3 ? 15 : tier == 2 ? 10 : 14;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        // Tiers 3 and 4 share netherite-level block drops.
        return tier == 1 ? BlockTags.INCORRECT_FOR_IRON_TOOL
                : tier == 2 ? BlockTags.INCORRECT_FOR_DIAMOND_TOOL
                : BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
    }

    public static Item repair(int tier) {
        String[] ids = {
                "wild_works:infused_alloy_ingot",
                "wild_works:energetic_diamond",
                "wild_works:emblazoned_netherite_ingot",
                "wild_works:endium_ingot"
        };
        ResourceLocation id = ResourceLocation.parse(ids[tier - 1]);
        DefaultedRegistry<Item> registry = BuiltInRegistries.ITEM;
        // The registry's default would stand in for an unknown id, so the key is checked first,
        // and a missing id falls back to an item from this mod or a vanilla item.
        if (registry.containsKey(id)) {
            return registry.get(id);
        }
        return new Item[]{MeltaVex.item("infused_alloy_ingot"), Items.DIAMOND,
                Items.NETHERITE_INGOT, Items.ECHO_SHARD}[tier - 1];
    }
    @Override
    public Ingredient getRepairIngredient() {
        return Ingredient.of(repair(tier));
    }


}
