/*
 * Adds a tiered bow that fires arrows paid for with tier-many Power points instead of ammunition.
 * use checks the cost before drawing starts, and releaseUsing checks it again, fires, then spends
 * the points. createProjectile scales arrow damage with the shooter's experience level, and
 * isValidRepairItem accepts only the tier's repair item.
 */
package dev.meltavex;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

public class GearBow extends BowItem {
    public final int tier;

    public GearBow(int tier) {
        super(new Item.Properties().durability(new int[]{500, 900, 1400, 1800}[tier - 1]));
        this.tier = tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A non-null result from the nock event overrides normal drawing.
        InteractionResultHolder<ItemStack> hook = EventHooks.onArrowNock(stack, level, player, hand, true);
        if (hook != null) {
            return hook;
        }
        // Creative players skip the point check; others need at least tier points just to start
        // drawing.
        if (!player.isCreative() && Power.points(player) < tier) {
            return InteractionResultHolder.fail(stack);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity shooter, int remaining) {
        // The cost is checked again at release because points may have changed while the bow was
        // drawn; non-player shooters never fire.
        if (!(shooter instanceof Player player) || !player.isCreative() && Power.points(player) < tier) {
            return;
        }
        // Draw time is the full use duration minus the remaining ticks. It goes through the loose
        // event, and a negative result cancels the shot.
        int elapsed = EventHooks.onArrowLoose(bow, level, player, getUseDuration(bow, shooter) - remaining, true);
        if (elapsed < 0) {
            return;
        }
        float power = getPowerForTime(elapsed);
        // Very short draws are dropped without a shot or any cost.
        if (power < 0.1F) {
            return;
        }
        if (level instanceof ServerLevel server) {
            // A fresh arrow stack is built for each shot, so no inventory ammunition is used.
            // Velocity is power times 3, and only a full draw gives a critical shot.
            shoot(server, player, player.getUsedItemHand(), bow, List.of(new ItemStack(Items.ARROW)),
                    power * 3F, 1F, power == 1F, null);
            Power.spend(player, tier);
            level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1F, 1F);
        }
    }

    @Override
    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack ammo, ItemStack bow,
                                          boolean critical) {
        // Damage rises with the shooter's experience level toward 2 plus the tier bonus. For
        // example, tier 1 at level 30 gives 2 + 2·30/60 = 3, and non-players get the flat 2.
        Projectile projectile = super.createProjectile(level, shooter, ammo, bow, critical);
        if (projectile instanceof AbstractArrow arrow) {
            double experience = shooter instanceof Player player ? player.experienceLevel : 0;
            double bonus = new double[]{2, 3.5, 5, 6}[tier - 1];
            arrow.setBaseDamage(2 + bonus * experience / (experience + 30));
            // Because these arrows cost no ammunition, they cannot be picked up.
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        }
        return projectile;
    }
    @Override
    public boolean isValidRepairItem(ItemStack bow, ItemStack repair) {
        return repair.is(GearTier.repair(tier));
    }
}
