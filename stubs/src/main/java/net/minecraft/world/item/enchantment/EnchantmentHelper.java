// Stand-in for Minecraft 1.21.1: reading and changing the enchantments on item stacks.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    // Luck of the Sea's effect as its data gives it: +1 luck per level.
    public static int getFishingLuckBonus(ServerLevel level, ItemStack stack, Entity entity) {
        return levelOf(level, stack, Enchantments.LUCK_OF_THE_SEA);
    }

    // Lure's effect as its data gives it: 5 seconds less waiting per level.
    public static float getFishingTimeReduction(ServerLevel level, ItemStack stack, Entity entity) {
        return 5.0F * levelOf(level, stack, Enchantments.LURE);
    }

    /**
     * Only this key counts; Minecraft applies every enchantment's matching fishing effect.
     */
    private static int levelOf(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> key) {
        return getItemEnchantmentLevel(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key), stack);
    }
}
