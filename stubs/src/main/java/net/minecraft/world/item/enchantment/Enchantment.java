// Stand-in for Minecraft 1.21.1: an enchantment (data-driven in 1.21; here its name and level range).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, EnchantmentDefinition definition) {

    public record EnchantmentDefinition(int weight, int maxLevel) {
    }
}
