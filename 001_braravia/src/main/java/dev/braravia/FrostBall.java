/*
 * Defines a thrown snowball projectile that deals 2 damage on a hit and then slows the target.
 */
package dev.braravia;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/** Snowball that deals light damage and briefly slows what it hits. */
public final class FrostBall extends Snowball {
    public FrostBall(EntityType<? extends Snowball> type, Level level) { super(type, level); }

    @Override protected void onHitEntity(EntityHitResult hit) {
        if (!level().isClientSide && hit.getEntity() instanceof LivingEntity entity
                && entity.hurt(damageSources().thrown(this, getOwner()), 2.0F)) {
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0), getOwner());
        }
    }
}
