// Stand-in for Minecraft 1.21.1: armour and protection damage reduction formulas.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class CombatRules {
    /**
     * Omits the game's weapon-enchantment change to armour effectiveness.
     */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armorValue, float armorToughness) {
        float toughness = 2.0F + armorToughness / 4.0F;
        float effective = Mth.clamp(armorValue - damage / toughness, armorValue * 0.2F, 20.0F);
        return damage * (1.0F - effective / 25.0F);
    }
}
