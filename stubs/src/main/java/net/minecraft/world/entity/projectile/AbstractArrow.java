// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: arrows: fly with gravity, damage by speed x base damage, stick in blocks, can be picked up.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Unlike the game's arrow, nothing here is saved or loaded, and there is no piercing, knockback,
 * enchantment effect, water drag or hit sound.
 */
public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    protected boolean inGround;
    protected int inGroundTime;
    private int life;
    private double baseDamage = 2.0;
    private boolean critArrow;
    @Nullable private BlockState lastState;
    @Nullable private BlockPos stuckPos;
    private ItemStack pickupItemStack;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1F, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
    }

    protected abstract ItemStack getDefaultPickupItem();

    protected ItemStack getPickupItem() { return pickupItemStack.copy(); }

    // A player owner makes a not-yet-collectable arrow collectable, as in the game.
    @Override public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player && pickup == Pickup.DISALLOWED) pickup = Pickup.ALLOWED;
    }

    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }

    public double getBaseDamage() { return baseDamage; }

    public void setCritArrow(boolean critArrow) { this.critArrow = critArrow; }

    public boolean isCritArrow() { return critArrow; }

    @Override public void tick() {
        super.tick();
        if (inGround) {
            if (level().getBlockState(stuckPos) == lastState) {
                if (!level().isClientSide && ++life >= 1200) discard();
                inGroundTime++;
                return;
            }
            // Any change to the block's state unsticks the arrow here. The game also needs free
            // space around the arrow, and it then scatters the arrow's motion at random.
            inGround = false;
            life = 0;
        }
        inGroundTime = 0;
        // Unlike the game, shakeTime only counts down in flight here, because the stuck branch
        // returns first. A stuck arrow keeps the 7 it was given, so playerTouch never hands it
        // over.
        if (shakeTime > 0) shakeTime--;
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            onHit(hit);
            hasImpulse = true;
        }
        if (isRemoved() || inGround) return;
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
        setDeltaMovement(motion.scale(0.99).add(0.0, -0.05, 0.0));
    }

    @Override protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        int damage = Mth.ceil(Mth.clamp((double) (float) getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (critArrow) damage = (int) Math.min(random.nextInt(damage / 2 + 2) + (long) damage, Integer.MAX_VALUE);
        int fireTicks = target.getRemainingFireTicks();
        if (isOnFire()) target.igniteForSeconds(5.0F);
        if (target.hurt(source, damage)) {
            discard();
            return;
        }
        target.setRemainingFireTicks(fireTicks);
        setDeltaMovement(getDeltaMovement().scale(-0.1));
        setYRot(getYRot() + 180.0F);
        yRotO += 180.0F;
        if (!level().isClientSide && getDeltaMovement().lengthSqr() < 1.0E-7) {
            if (pickup == Pickup.ALLOWED) {
                ItemEntity item = new ItemEntity(level(), getX(), getY() + 0.1, getZ(), getPickupItem());
                item.setDefaultPickUpDelay();
                level().addFreshEntity(item);
            }
            discard();
        }
    }

    // Sticks just outside the face it hit.
    @Override protected void onHitBlock(BlockHitResult result) {
        stuckPos = result.getBlockPos();
        lastState = level().getBlockState(stuckPos);
        super.onHitBlock(result);
        setPos(result.getLocation().subtract(getDeltaMovement().normalize().scale(0.05)));
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        shakeTime = 7;
        setCritArrow(false);
    }

    @Override public void playerTouch(Player player) {
        if (level().isClientSide || !inGround || shakeTime > 0) return;
        boolean taken = switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            case DISALLOWED -> false;
        };
        if (taken) discard();
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
