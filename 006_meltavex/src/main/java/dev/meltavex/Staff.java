/*
 * Implements a staff item that spends points to move the player in one of two ways, chosen by the
 * teleport flag. Teleporting casts a ray from the eye and tries up to two stances by the block it
 * hits. Launching sets the player's velocity along the look direction instead. Both modes then
 * charge the cost, start a cooldown and play a sound. The tier is a 1-based index into the
 * configured value arrays. The work happens only for server-side players; the client stops after
 * the entry checks with a success result.
 */
package dev.meltavex;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A staff that spends experience points either to teleport onto the block looked at or to launch
 * the player along the look direction.
 */
public class Staff extends Item {
    public final int tier;
    public final boolean teleport;

    public Staff(int tier, boolean teleport) {
        super(new Item.Properties().stacksTo(1));
        this.tier = tier;
        this.teleport = teleport;
    }

    /**
     * Tier 1 reads index 0, so a tier of 0 or above the array length throws. Both the entry check
     * and the final charge call this, so they read the same configured value.
     */
    public int cost() {
        return (teleport ? Config.TELEPORT_COST : Config.TRAVEL_COST)[tier - 1].get();
    }

    public int reach() {
        return Config.TELEPORT_REACH[tier - 1].get();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        // Creative players skip the points check. A missing "EverydayFrozenUntil" key reads as 0
        // and so never blocks use.
        if (!Config.STAFFS.get()
                || player.isSpectator()
                || player.isPassenger()
                || player.getPersistentData().getLong("EverydayFrozenUntil") > level.getGameTime()
                || !player.isCreative() && Power.points(player) < cost())
            return InteractionResultHolder.fail(stack);

        // Anything that is not a ServerPlayer, the client included, returns here with no move,
        // charge or cooldown.
        if (!(player instanceof ServerPlayer sender))
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);

        if (teleport) {
            // Take the block aimed at, then try beside the face hit and above it for a free,
            // dry stance inside the world.
            var eye = player.getEyePosition();
            // Fluids are ignored, so aiming through water hits the block beneath it.
            var hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(reach())),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() != HitResult.Type.BLOCK)
                return InteractionResultHolder.fail(stack);
            boolean safe = false;
            // The face-side neighbour is tried before the block above. Aiming at a top face makes
            // both candidates the same position, so only one stance is really tested.
            for (var at : new BlockPos[] {hit.getBlockPos().relative(hit.getDirection()), hit.getBlockPos().above()}) {
                var target = Vec3.atBottomCenterOf(at);
                // Shifting the current box by the feet-to-target offset keeps the player's present
                // size and pose for the checks.
                var box = player.getBoundingBox().move(target.subtract(player.position()));
                if (!level.hasChunkAt(at) || level.isOutsideBuildHeight(at) || !level.getWorldBorder().isWithinBounds(box)
                        || !level.noCollision(player, box) || level.containsAnyLiquid(box))
                    continue;
                // A false result from the hook rejects this candidate only, and the loop moves on
                // to the next.
                if (!Hooks.travel(sender, at))
                    continue;
                sender.connection.teleport(target.x, target.y, target.z, player.getYRot(), player.getXRot());
                // Clearing velocity and fall distance stops prior motion or a fall from carrying
                // over to the new spot.
                player.setDeltaMovement(Vec3.ZERO);
                player.fallDistance = 0;
                safe = true;
                break;
            }
            if (!safe)
                return InteractionResultHolder.fail(stack);
        } else {
            // Launch along the look direction.
            player.setDeltaMovement(player.getLookAngle().scale(Config.TRAVEL_SPEED[tier - 1].get()));
            // Higher tiers mark a safe landing for the next 600 ticks.
            if (tier >= 2)
                player.getPersistentData().putLong("EquipmentSafeLanding", level.getGameTime() + 600);
            // This flags the changed velocity so the server sends it to the client.
            player.hurtMarked = true;
        }

        // Points are charged only after a successful move, since every failed path has already
        // returned.
        Power.spend(player, cost());
        // The cooldown is keyed on this Item instance, so staffs registered as other instances
        // stay usable.
        player.getCooldowns().addCooldown(this, Config.STAFF_COOLDOWN.get());
        // The sound plays at the player's position after any teleport, and the null player means
        // the user hears it too.
        level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6f, 1.1f);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
