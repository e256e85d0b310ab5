/*
 * An iron golem bound to one player that fights only hostile mobs and stays with its owner. Every
 * tenth server tick, an owned guard records its position with GuardLocations and renews a chunk
 * ticket while the owner is online. It then either jumps near the owner or walks after them. Until
 * bind sets an owner, none of this follow logic runs.
 */
package dev.bratavio;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public final class PersonalGuard extends IronGolem {
    private UUID owner;

    /**
     * A ticket expires 40 ticks after its last renewal, and tick renews it every 10 ticks. The
     * guard's chunks therefore stay loaded only while the owner is online, alive and not
     * spectating.
     */
    static final TicketType<UUID> TICKET = TicketType.create("worker_golems_personal_guard",
            Comparator.comparing(UUID::toString), 40);

    public PersonalGuard(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        setPlayerCreated(true);
        setPersistenceRequired();
    }

    public UUID ownerId() {
        return owner;
    }

    public void bind(ServerPlayer player) {
        owner = player.getUUID();
        getPersistentData().putUUID("GuardOwner", owner);
    }

    /**
     * There is no super call, so the stock iron golem goals are dropped. The attack goal keeps
     * chasing at 1.15 speed even when the target is out of sight.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.15, true));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this,
                LivingEntity.class, 10, true, false, e -> e instanceof Enemy));
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return target instanceof Enemy && !isAlliedTo(target) && target.canBeSeenAsEnemy();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (level() instanceof ServerLevel world) GuardLocations.record(world, this);
    }

    /**
     * Only a destroying removal, such as death or discard, forgets the stored location; unloading
     * or changing dimension keeps it.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (reason.shouldDestroy() && owner != null && level() instanceof ServerLevel world)
            GuardLocations.forget(world, getUUID());
        super.remove(reason);
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount % 10 != 0 || owner == null || !(level() instanceof ServerLevel world)) return;
        GuardLocations.record(world, this);
        var player = world.getServer().getPlayerList().getPlayer(owner);
        if (player == null || !player.isAlive() || player.isSpectator()) return;
        world.getChunkSource().addRegionTicket(TICKET, chunkPosition(), 2, getUUID());
        // 1024 is 32 blocks squared. Beyond that, or in another dimension, the guard teleports.
        // Otherwise a guard with no target walks toward an owner more than 4 blocks (16 squared)
        // away.
        if (player.level() != world || distanceToSqr(player) > 1024.0) {
            catchUp(player);
        } else if (getTarget() == null && distanceToSqr(player) > 16.0) {
            getNavigation().moveTo(player, 1.1);
        }
    }

    /**
     * Tries positions spiralling out to 4 blocks around the owner, at the owner's height, and uses
     * the first one that fits. If none fits, the check ten ticks later tries again.
     */
    private void catchUp(ServerPlayer player) {
        var world = player.serverLevel();
        var center = player.blockPosition();
        for (var pos : BlockPos.spiralAround(center, 4, Direction.EAST, Direction.SOUTH)) {
            // Spots closer than 2 blocks are skipped: (1,0,1) has distSqr 2 and is skipped, while
            // (2,0,0) with 4 is kept. The block below must have a sturdy top.
            if (pos.distSqr(center) < 4
                    || !world.hasChunkAt(pos)
                    || !world.mayInteract(player, pos)
                    || !world.getBlockState(pos.below()).isFaceSturdy(world, pos.below(), Direction.UP)) {
                continue;
            }
            var feet = Vec3.atBottomCenterOf(pos);
            // Moves the current box so its bottom centre sits on the spot, so collision, border
            // and liquid are tested at the guard's real size.
            var box = getBoundingBox().move(feet.subtract(position()));
            if (!world.getWorldBorder().isWithinBounds(box)
                    || !world.noCollision(this, box)
                    || world.containsAnyLiquid(box)) continue;
            // Target and path are cleared first so neither carries over to the new position.
            setTarget(null);
            getNavigation().stop();
            if (world == level()) teleportTo(feet.x, feet.y, feet.z);
            else changeDimension(new DimensionTransition(world, feet, Vec3.ZERO, getYRot(), 0, DimensionTransition.DO_NOTHING));
            return;
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.putUUID("GuardOwner", owner);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        owner = tag.hasUUID("GuardOwner") ? tag.getUUID("GuardOwner") : null;
        if (owner != null) getPersistentData().putUUID("GuardOwner", owner);
    }
}
