/*
 * A thrown item projectile whose behaviour depends on the integer kind. Kind 3 skips across water
 * while flying and deals 1 damage to an entity it hits. On impact, server-side only, kinds 0 and 1
 * store a freeze deadline and position on living entities within a radius, and kind 1 also records
 * a zone. Kind 2 places a throwable torch on the struck face. Every impact ends with the
 * projectile discarded, and kind survives saving through its own tag.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class UtilityProjectile extends ThrowableItemProjectile {
    /**
     * Selects the behaviour: 0 and 1 read the net and tether config values, 2 places a torch, 3
     * skips. Any other value only discards on impact.
     */
    public int kind;

    public UtilityProjectile(EntityType<? extends UtilityProjectile> type, Level level) { super(type, level); }
    public UtilityProjectile(Level level, LivingEntity owner, int kind) { super(PelmeRix.PROJECTILE.get(), owner, level); this.kind = kind; }
    @Override protected Item getDefaultItem() { return PelmeRix.EXTRA.get("sticky_net").get(); }
    @Override
    public void tick() {
        // A skip needs all of these: server side, falling, a drop slope under 0.4 of horizontal
        // speed, water in the block below, and fewer than 8 prior skips. For example, a horizontal
        // speed of 1.0 and a y of -0.3 gives 0.3 < 0.4, so it skips.
        if (kind == 3 && !level().isClientSide && getDeltaMovement().y < 0 && Math.abs(getDeltaMovement().y) < getDeltaMovement().horizontalDistance() * .4 && level().getFluidState(blockPosition().below()).is(FluidTags.WATER) && getPersistentData().getInt("Skips") < 8) {
            double angle = Math.abs(getDeltaMovement().y) / Math.max(.001, getDeltaMovement().horizontalDistance());
            // Horizontal speed keeps 90%, and upward speed is 0.12 plus a bonus for flatter
            // throws. An angle of 0.3 gives no bonus (0.12), while an angle of 0.1 gives 0.12 +
            // 0.15 * 0.4 = 0.18.
            setDeltaMovement(getDeltaMovement().x * .9, .12 + Math.max(0, .25 - angle) * .4, getDeltaMovement().z * .9);
            setPos(getX(), blockPosition().getY() + .08, getZ());
            // The count lives in persistent data, so it is capped at 8 skips per projectile.
            getPersistentData().putInt("Skips", getPersistentData().getInt("Skips") + 1);
            if (level() instanceof ServerLevel server) server.sendParticles(ParticleTypes.SPLASH, getX(), getY(), getZ(), 5, .1,0,.1,.02);
        }
        super.tick();
    }
    @Override protected void onHit(HitResult hit) {
        // The parent call runs first and dispatches to the entity or block hit handlers. The
        // client stops here.
        super.onHit(hit); if (level().isClientSide) return; Entity owner = getOwner();
        if (kind == 0 || kind == 1) {
            int duration = kind == 1 ? Config.TETHER_DURATION.get() : Config.NET_DURATION.get();
            double radius = kind == 1 ? Config.TETHER_RADIUS.get() : Config.NET_RADIUS.get();
            if (owner instanceof ServerPlayer p) {
                // The box is a cube around the hit point; the squared-distance filter trims it to
                // a sphere of the radius and leaves out the owner.
                for (LivingEntity mob : level().getEntitiesOfClass(LivingEntity.class, new AABB(hit.getLocation(), hit.getLocation()).inflate(radius), x -> x != owner && x.position().distanceToSqr(hit.getLocation()) <= radius * radius)) {
                    // Players are only affected when the server allows PvP.
                    if (mob instanceof Player other && !p.server.isPvpAllowed()) continue;
                    if (!Hooks.mayEdit(p, p.serverLevel(), mob.blockPosition())) continue;
                    // The freeze is written as an absolute game-time deadline plus the entity's
                    // current coordinates.
                    CompoundTag t = mob.getPersistentData(); t.putLong("EverydayFrozenUntil", level().getGameTime() + duration); t.putDouble("FrozenX", mob.getX()); t.putDouble("FrozenY", mob.getY()); t.putDouble("FrozenZ", mob.getZ());
                }
                // Tether hits also register a zone with the same radius and end time. Effects
                // apply only when the owner is a server player.
                if (kind == 1) UtilityEvents.ZONES.add(new UtilityEvents.Zone(p.serverLevel(), hit.getLocation(), Config.TETHER_RADIUS.get(), level().getGameTime() + Config.TETHER_DURATION.get()));
            }
        } else if (kind == 2 && hit instanceof BlockHitResult bh && owner instanceof ServerPlayer p) {
            // The torch goes into the neighbouring block on the struck face, which must be
            // editable and replaceable.
            BlockPos place = bh.getBlockPos().relative(bh.getDirection()); if (!Hooks.mayEdit(p, p.serverLevel(), place) || !level().getBlockState(place).canBeReplaced()) { discard(); return; }
            if (!PelmeRix.THROWABLE_TORCH.get().defaultBlockState().canSurvive(level(), place)) { discard(); return; }
            // The snapshot is taken before the block is set, so a cancelled place event can
            // restore the previous block.
            BlockSnapshot snap = BlockSnapshot.create(level().dimension(), level(), place); level().setBlockAndUpdate(place, PelmeRix.THROWABLE_TORCH.get().defaultBlockState());
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snap, level().getBlockState(place.below()), p)).isCanceled()) snap.restore();
        }
        discard();
    }
    /**
     * Only kind 3 deals this 1 point of thrown damage, before the normal entity-hit handling runs.
     */
    @Override protected void onHitEntity(EntityHitResult hit) { if (kind == 3) hit.getEntity().hurt(damageSources().thrown(this, getOwner()), 1); super.onHitEntity(hit); }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Kind", kind); }
    /**
     * A missing tag reads as 0, which makes the projectile kind 0.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); kind = tag.getInt("Kind"); }
}
