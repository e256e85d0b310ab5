// Stand-in for Minecraft 1.21.1: how a piglin holds its arms.
package net.minecraft.world.entity.monster.piglin;

public enum PiglinArmPose {
    ATTACKING_WITH_MELEE_WEAPON, CROSSBOW_HOLD, CROSSBOW_CHARGE, ADMIRING_ITEM, DANCING, DEFAULT
}
