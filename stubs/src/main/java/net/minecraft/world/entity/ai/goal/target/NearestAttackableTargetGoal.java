// Stand-in for Minecraft 1.21.1: targets the nearest entity of a class within the mob's follow range that it may attack.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    @Nullable private final Predicate<LivingEntity> selector;

    /**
     * randomInterval and mustReach are ignored here; Minecraft passes canUse only on a random one
     * in about randomInterval calls and, with mustReach, also needs a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        this.selector = selector;
    }

    private double range() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    private boolean valid(LivingEntity target) {
        return target != mob && target.isAlive() && mob.canAttack(target) && (selector == null || selector.test(target))
                && mob.distanceToSqr(target) <= range() * range() && (!mustSee || mob.hasLineOfSight(target));
    }

    @Override public boolean canUse() {
        return mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range(), 4.0, range()), this::valid).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).map(target -> { mob.setTarget(target); return true; }).orElse(false);
    }

    @Override public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && valid(target);
    }

    @Override public void stop() { mob.setTarget(null); }
}
