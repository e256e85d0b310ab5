// Stand-in for Minecraft 1.21.1: the ghast's fireball; it hurts what it hits (the stand-in has no explosions).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class LargeFireball extends Fireball {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }

    @Override protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) discard();
    }

    @Override protected void onHitEntity(EntityHitResult result) {
        if (!level().isClientSide) result.getEntity().hurt(damageSources().fireball(this, getOwner()), 6.0F);
    }
}
