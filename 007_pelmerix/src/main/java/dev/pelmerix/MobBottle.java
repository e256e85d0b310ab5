/*
 * Turns a living mob into saved data inside a single-item bottle, and later spawns it back from
 * that data. Capture saves the mob's tag, strips its position and movement keys, stores it under
 * "Mob" with a display "Name", and then removes the mob. Release reads the stored tag, places the
 * mob beside the clicked block face and hands back an empty bottle. The "Mob" key is what filled
 * checks, so capture, release and the tooltip all use it to tell whether a bottle is full. Both
 * capture and release change the world only for a server player.
 */
package dev.pelmerix;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

public final class MobBottle extends Item {
    public MobBottle() {
        super(new Properties());
    }

    /**
     * A bottle counts as full exactly when its stored tag has a "Mob" entry; an empty bottle has
     * none.
     */
    public static boolean filled(ItemStack stack) {
        return Util.tag(stack).contains("Mob");
    }

    @Override
    public InteractionResult interactLivingEntity(
        ItemStack stack,
        Player player,
        LivingEntity target,
        InteractionHand hand
    ) {
        // Non-mobs, dead mobs, mobs riding, ridden or leashed, the two boss types, and clicks with
        // an already full bottle are passed on so other interactions can handle them.
        if (!(target instanceof Mob mob) || !mob.isAlive() || mob.isPassenger() || mob.isVehicle() || mob.isLeashed()
            || filled(stack) || mob instanceof EnderDragon || mob instanceof WitherBoss) {
            return InteractionResult.PASS;
        }
        // On the client nothing is captured; the method falls through to sidedSuccess so the hand
        // still swings.
        if (player instanceof ServerPlayer p) {
            // A tamed pet can only be taken by its owner or by a player with permission level 2 or
            // higher.
            if (mob instanceof TamableAnimal pet
                && pet.isTame()
                && !p.getUUID().equals(pet.getOwnerUUID())
                && !p.hasPermissions(2)) {
                return InteractionResult.FAIL;
            }
            // The same owner-or-level-2 rule applies to a "GuardOwner" UUID kept in the mob's
            // persistent data.
            if (mob.getPersistentData().hasUUID("GuardOwner")
                && !mob.getPersistentData().getUUID("GuardOwner").equals(p.getUUID())
                && !p.hasPermissions(2)) {
                return InteractionResult.FAIL;
            }
            if (!Hooks.mayCapture(p, mob)) return InteractionResult.FAIL;
            var mobTag = new CompoundTag();
            // If the mob refuses to save, stop here, before anything is discarded.
            if (!mob.save(mobTag)) return InteractionResult.FAIL;
            // Position, motion and rotation are set again on release, so they are dropped from the
            // saved tag.
            for (var key : List.of("Pos", "Motion", "Rotation", "Passengers", "FallDistance", "PortalCooldown")) {
                mobTag.remove(key);
            }
            var captured = new ItemStack(this);
            var tag = new CompoundTag();
            tag.put("Mob", mobTag);
            tag.putString("Name", mob.getName().getString());
            Util.store(captured, tag);
            // A full bottle is limited to a stack of one, so each mob keeps its own stack.
            captured.set(DataComponents.MAX_STACK_SIZE, 1);
            // A lone bottle is swapped in place; from a larger stack one is taken, and the full
            // bottle goes to the inventory or is dropped when the inventory is full.
            if (stack.getCount() == 1) {
                p.setItemInHand(hand, captured);
            } else {
                stack.shrink(1);
                if (!p.getInventory().add(captured)) p.drop(captured, false);
            }
            // The mob is removed only after the full bottle exists, so a failed step earlier
            // leaves it in the world.
            mob.discard();
        }
        return InteractionResult.sidedSuccess(player.level().isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getPlayer() instanceof ServerPlayer p)) {
            return InteractionResult.SUCCESS;
        }
        // Spawner adapters get the first chance at the click; one that handles it ends the method,
        // even with an empty bottle.
        for (var adapter : Hooks.SPAWNERS) {
            if (adapter.interact(p, context.getClickedPos(), context.getItemInHand())) {
                return InteractionResult.SUCCESS;
            }
        }
        var stack = context.getItemInHand();
        if (!filled(stack)) return InteractionResult.PASS;
        // The mob appears in the block next to the clicked face: clicking the top of a block at y
        // 64 places it at y 65.
        var pos = context.getClickedPos().relative(context.getClickedFace());
        if (!p.serverLevel().hasChunkAt(pos) || !Hooks.mayEdit(p, p.serverLevel(), pos)) {
            return InteractionResult.FAIL;
        }
        var mobTag = Util.tag(stack).getCompound("Mob");
        // The stored tag is copied, so a failed release leaves the bottle unchanged. The mob is
        // centred on the block, faces the player's yaw and has pitch 0.
        var mob = EntityType.loadEntityRecursive(mobTag.copy(), p.level(), entity -> {
            entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, p.getYRot(), 0);
            return entity;
        });
        // On any failure the bottle keeps its mob.
        if (!(mob instanceof Mob)
            || !p.level().noCollision(mob)
            || !p.level().getWorldBorder().isWithinBounds(mob.getBoundingBox())) {
            return InteractionResult.FAIL;
        }
        // Release fails while any loaded level already holds an entity with the saved UUID.
        for (var level : p.server.getAllLevels()) {
            if (level.getEntity(mob.getUUID()) != null) return InteractionResult.FAIL;
        }
        if (!p.serverLevel().addFreshEntity(mob)) return InteractionResult.FAIL;
        // The hand gets a new empty bottle, which drops the saved tag.
        p.setItemInHand(context.getHand(), new ItemStack(this));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        List<Component> text,
        TooltipFlag flag
    ) {
        // A full bottle shows the saved mob name; an empty one shows how to use it.
        text.add(Component.literal(
            filled(stack) ? Util.tag(stack).getString("Name") : "Right-click a mob to capture it"));
    }
}
