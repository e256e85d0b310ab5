// Stand-in for Minecraft 1.21.1: passes with the given probability.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * In vanilla the chance is a number provider.
 */
public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    @Override public boolean test(LootContext context) { return context.getRandom().nextFloat() < probability; }

    public static LootItemCondition.Builder randomChance(float probability) { return () -> new LootItemRandomChanceCondition(probability); }
}
