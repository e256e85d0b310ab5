/*
 * NeoForge event handlers that apply the mod's gear bonuses and upkeep. Left-click faces are
 * stored in Mining.FACE. Break speed and sword damage scale with the wielder's experience level,
 * capped by MAX_LEVEL, and worn GearArmor turns blocked damage into spent experience points. Each
 * player tick goes to Flight.tick and each server tick to Mining.flush. Logout revokes flight and
 * clears that player's Mining state, and server stop calls Mining.clear. Shield reflection checks
 * canReflect, then sends the projectile back toward its shooter.
 */
package dev.meltavex;

import dev.meltavex.mixin.ProjectileOwnerAccess;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = MeltaVex.ID)
public final class Events
{
	@SubscribeEvent
	public static void face(PlayerInteractEvent.LeftClickBlock event)
	{
		// Only server-side clicks with a known face are recorded, keyed by the player's UUID.
		if (!event.getLevel().isClientSide && event.getFace() != null)
			Mining.FACE.put(event.getEntity().getUUID(), event.getFace());
	}

	@SubscribeEvent
	public static void speed(PlayerEvent.BreakSpeed event)
	{
		int t = GearTools.tier(event.getEntity().getMainHandItem());
		// The speed factor is 1 + min(MAX_LEVEL, level) × MINING_BOOST, so with a boost of 0.02 at
		// level 30 under the cap, mining is 1.6 times faster; it applies only to a tiered tool
		// that is correct for the block.
		if (Config.TOOLS.get() && t > 0 && event.getEntity().hasCorrectToolForDrops(event.getState()))
			event.setNewSpeed((float) (event.getNewSpeed()
				* (1 + Math.min(Config.MAX_LEVEL.get(), event.getEntity().experienceLevel) * Config.MINING_BOOST.get())));
	}

	@SubscribeEvent
	public static void damage(LivingDamageEvent.Pre event)
	{
		float damage = event.getNewDamage();
		if (damage <= 0)
			return;

		// The direct entity must be the player, so projectiles the player fired get no sword
		// bonus.
		if (event.getSource().getEntity() instanceof Player attacker
			&& event.getSource().getDirectEntity() == attacker
			&& attacker.getMainHandItem().getItem() instanceof SwordItem
			&& Config.TOOLS.get()) {
			int t = GearTools.tier(attacker.getMainHandItem());
			if (t > 0) {
				// Tiers 1 to 4 select 0.10 to 0.28 bonus damage per experience level.
				float bonus = new float[] { 0.10f, 0.15f, 0.22f, 0.28f }[t - 1]
					* Math.min(Config.MAX_LEVEL.get(), attacker.experienceLevel);
				double base = attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
				// The bonus scales with how much of the full attack damage this hit carries; tier
				// 2 at level 20 gives 3.0, and a hit of 4 against base 8 adds 1.5.
				damage += bonus * (float) Math.min(1.0, damage / Math.max(1.0, base));
			}
		}

		if (event.getEntity() instanceof ServerPlayer player
			&& Config.ARMOR.get()
			&& !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			// Armor scaling is capped at level 40 whatever MAX_LEVEL is.
			int level = Math.min(player.experienceLevel, 40);
			double reduction = 0.0;
			for (var slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET))
				if (player.getItemBySlot(slot).getItem() instanceof GearArmor armor) {
					double base = armor instanceof CreativeGear
						? 0.50
						: new double[] { 0.15, 0.25, 0.35, 0.40 }[armor.tier - 1];
					double max = armor instanceof CreativeGear
						? 0.98
						: new double[] { 0.65, 0.80, 0.90, 0.94 }[armor.tier - 1];
					// Each piece adds a quarter of a value interpolated from base at level 0 to
					// max at level 40; a full tier 3 set at level 20 gives 0.35 + 0.55 × 0.5 =
					// 0.625.
					reduction += (base + (max - base) * level / 40.0) / 4.0;
				}
			// Damage absorbed by armor is paid for with experience points
			int xp = Power.points(player);
			// Each prevented damage point costs 1 + level/10 points, so prevention is also limited
			// by xp / unit; at level 20 a point costs 3, and 10 damage at 0.625 prevents 6.25 if
			// the player holds at least 18.75 points.
			double unit = 1.0 + level / 10.0;
			double prevent = Math.min(damage * reduction, xp / unit);
			if (prevent > 0) {
				// The cost is rounded up (19 in that case) but never exceeds the points held.
				Power.spend(player, Math.min(xp, (int) Math.ceil(prevent * unit)));
				damage = (float) (damage - prevent);
			}
		}

		// Clamped so the adjusted damage is never negative.
		event.setNewDamage(Math.max(0, damage));
	}

	@SubscribeEvent
	public static void landing(LivingFallEvent event)
	{
		// A persistent EquipmentSafeLanding game time opens a window in which falls deal no
		// damage; once the world clock passes it, normal fall damage returns.
		if (event.getEntity().getPersistentData().getLong("EquipmentSafeLanding") > event.getEntity().level().getGameTime())
			event.setDamageMultiplier(0f);
	}

	@SubscribeEvent
	public static void tick(PlayerTickEvent.Post event)
	{
		if (event.getEntity() instanceof ServerPlayer player)
			Flight.tick(player);
	}

	@SubscribeEvent
	public static void flush(ServerTickEvent.Post event)
	{
		Mining.flush();
	}

	@SubscribeEvent
	public static void out(PlayerEvent.PlayerLoggedOutEvent event)
	{
		if (event.getEntity() instanceof ServerPlayer player) {
			Flight.revoke(player);
			Mining.clear(player);
		}
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent event)
	{
		Mining.clear();
	}

	public static boolean canReflect(GearShield shield, Projectile projectile)
	{
		// Besides AbstractArrow, projectile types whose registry path contains either snowball
		// name are treated as arrows, matched by name alone.
		var key = BuiltInRegistries.ENTITY_TYPE.getKey(projectile.getType());
		String path = key.getPath();
		boolean arrow = projectile instanceof AbstractArrow
			|| path.contains("frost_snowball")
			|| path.contains("blue_creeper_snowball");
		// Any tier reflects arrow-like projectiles, tier 2 adds both fireball types, and tier 3 or
		// above reflects every projectile.
		return shield.tier >= 3
			|| arrow
			|| shield.tier == 2 && (projectile instanceof LargeFireball || projectile instanceof SmallFireball);
	}

	@SubscribeEvent
	public static void reflect(ProjectileImpactEvent event)
	{
		// The defender must have held the shield up for at least 5 ticks.
		if (Config.SHIELDS.get()
			&& event.getRayTraceResult() instanceof EntityHitResult hit
			&& hit.getEntity() instanceof LivingEntity defender
			&& defender.isBlocking() && defender.getTicksUsingItem() >= 5
			&& defender.getUseItem().getItem() instanceof GearShield shield) {
			var proj = event.getProjectile();
			// Runs only on the server, and a projectile the defender already owns is left alone,
			// so a reflected shot does not bounce off its new owner.
			if (proj.level().isClientSide || !canReflect(shield, proj) || proj.getOwner() == defender)
				return;
			var incoming = proj.getDeltaMovement();
			// Both vectors are flattened to the horizontal plane, so pitch has no effect on the
			// front check.
			var toward = incoming.reverse().multiply(1, 0, 1).normalize();
			var facing = defender.getViewVector(1).multiply(1, 0, 1).normalize();
			// Only projectiles arriving from the front are reflected
			if (toward.dot(facing) <= 0)
				return;
			var sender = proj.getOwner();
			// The projectile restarts 0.2 blocks back along its incoming path so it does not begin
			// inside the defender.
			var start = hit.getLocation().add(incoming.reverse().normalize().scale(0.2));
			// Aims at the centre of a living shooter, otherwise straight back along the incoming
			// path, and falls back to the defender's look direction when that vector is near zero.
			var aim = sender != null && sender.isAlive() ? sender.getBoundingBox().getCenter().subtract(start)
				: incoming.reverse();
			if (aim.lengthSqr() < 0.001)
				aim = defender.getLookAngle();
			proj.setPos(start);
			proj.setOwner(defender);
			// Keeps the incoming speed but never less than 1.25, with no inaccuracy.
			proj.shoot(aim.x, aim.y, aim.z, (float) Math.max(1.25, incoming.length()), 0f);
			((ProjectileOwnerAccess) proj).equipment$leftOwner(false);
			// Marks the entity so its new velocity is sent to clients.
			proj.hurtMarked = true;
			defender.getUseItem().hurtAndBreak(1, defender, LivingEntity.getSlotForHand(defender.getUsedItemHand()));
			// Cancelling the impact keeps the projectile from hitting the defender; each
			// reflection costs the shield one durability.
			event.setCanceled(true);
		}
	}
}
