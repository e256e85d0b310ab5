package dev.braravia;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A hostile goat: it goes for the nearest player within 16 blocks and butts them when it reaches them. */
public final class BlackPhillip extends Goat implements Enemy {
    public BlackPhillip(EntityType<? extends Goat> type, Level level) { super(type, level); }

    @Override protected void registerGoals() { goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true)); }

    @Override protected void customServerAiStep() {
        if (getTarget() == null || !getTarget().isAlive()) setTarget(BlueCreeper.nearestPlayer(this, 16.0));
    }
}
