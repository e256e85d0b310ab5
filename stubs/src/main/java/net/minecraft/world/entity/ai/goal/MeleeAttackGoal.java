// Stand-in for Minecraft 1.21.1: walks to the mob's target and hits it when in reach, once every 20 ticks.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Ignores followingTargetEvenIfNotSeen, which the game checks to keep chasing after its path ends,
 * and hits without the arm swing the game makes.
 */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override public void start() { ticksUntilNextAttack = 0; }

    @Override public void stop() { mob.getNavigation().stop(); }

    @Override public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target.getX(), target.getEyeY(), target.getZ());
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (mob.getBoundingBox().inflate(0.8, 0.0, 0.8).intersects(target.getBoundingBox())) {
            mob.getNavigation().stop();
            if (ticksUntilNextAttack == 0) {
                ticksUntilNextAttack = 20;
                mob.doHurtTarget(target);
            }
        } else {
            mob.getNavigation().moveTo(target, speedModifier);
        }
    }
}
