// Stand-in for Minecraft 1.21.1: an enchantment (data-driven in 1.21; here its name and level range).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, EnchantmentDefinition definition) {
    public int getMaxLevel() {
        return definition.maxLevel();
    }

    /** The name with its level ("Sharpness III"); a one-level enchantment shows no level. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().getMaxLevel() != 1) name.append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
        return name;
    }

    public record EnchantmentDefinition(int weight, int maxLevel) {
    }
}
