package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Pebble extends ThrowableItemProjectile {
private int skips;
public Pebble(EntityType<? extends Pebble> type, Level level) { super(type, level); }
@Override protected Item getDefaultItem() { return BraraVia.item("stone_pebble"); }
@Override protected void onHitEntity(EntityHitResult hit) {
    if (!level().isClientSide) hit.getEntity().hurt(damageSources().thrown(this, getOwner()),1.0F);
}
@Override protected void onHit(HitResult hit) { super.onHit(hit); if (!level().isClientSide) { level().broadcastEntityEvent(this,(byte)3); discard(); } }
@Override public void tick() {
    if (!level().isClientSide) {
        Vec3 motion=getDeltaMovement();
        double speed=motion.horizontalDistance();
        // bounce off the water surface when thrown fast and at a shallow angle
        if (motion.y<0&&speed>0.22&&skips<8) {
            Vec3 next=position().add(motion); BlockPos pos=BlockPos.containing(next); FluidState fluid=level().getFluidState(pos);
            if (fluid.is(FluidTags.WATER) && !level().getFluidState(pos.above()).is(FluidTags.WATER)&&-motion.y/speed<0.45) {
                double surface=pos.getY()+fluid.getHeight(level(),pos);
                if (getY()>=surface-0.20) {
                    setPos(next.x,surface+0.06,next.z);
                    setDeltaMovement(motion.x*0.8,Math.max(0.08,0.18*(1+motion.y/speed)),motion.z*0.8);
                    ++skips; return;
                }
            }
        }
    }
    super.tick();
}
}
