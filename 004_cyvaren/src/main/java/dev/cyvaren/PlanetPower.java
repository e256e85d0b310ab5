/*
 * Decides whether a planet's upkeep can be paid and charges it in experience. Callers get a
 * Provider for a crystal stack from provider(), which tries registered providers in registration
 * order and then the built-in one that accepts only the mod's power crystal. They then read the
 * owner UUID and call pay, with dryRun true to check or false to deduct. The built-in provider
 * charges the owner only while they are online, and never lets their total drop below the points
 * of the minimum level. The Crystal item binds to the first server-side player who uses it by
 * storing their UUID in custom data.
 */
package dev.cyvaren;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public final class PlanetPower {
	public interface Provider {
		boolean accepts(ItemStack crystal);

		UUID owner(ItemStack crystal);

		boolean pay(MinecraftServer server, UUID owner, int minimumLevel, int xpPointsPerSecond, boolean dryRun);
	}

	private static final java.util.List<Provider> PROVIDERS = new java.util.ArrayList<>();

	public static synchronized void register(Provider provider) {
		PROVIDERS.add(java.util.Objects.requireNonNull(provider));
	}

	/**
	 * Iterates a copy of the list, so a register call during the loop does not change what is
	 * walked. Returns null when no provider accepts the stack.
	 */
	public static Provider provider(ItemStack crystal) {
		for (Provider provider : java.util.List.copyOf(PROVIDERS))
			if (provider.accepts(crystal))
				return provider;
		return ONLINE.accepts(crystal) ? ONLINE : null;
	}

	private static final Provider ONLINE = new Provider() {
		public boolean accepts(ItemStack crystal) {
			return crystal.is(CyvaRen.POWER_CRYSTAL.get());
		}

		public UUID owner(ItemStack crystal) {
			CompoundTag tag = crystal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			return tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
		}

		public boolean pay(MinecraftServer server, UUID owner, int minimumLevel, int points, boolean dryRun) {
			if (owner == null)
				return false;
			ServerPlayer player = server.getPlayerList().getPlayer(owner);
			// Total points are points for the current level plus the floored progress share of the
			// next level, minus the charge, compared with the minimum level's total. For example,
			// level 17 with no progress holds 394 and minimum level 16 needs 352, so a charge of
			// 40 passes and 50 fails.
			if (player == null || points < 0 || levelPoints(player.experienceLevel) + (long) Math.floor(player.experienceProgress * player.getXpNeededForNextLevel()) - points < levelPoints(minimumLevel))
				return false;
			if (!dryRun)
				player.giveExperiencePoints(-points);
			return true;
		}
	};

	// Total experience points needed to reach the given level from zero.
	public static long levelPoints(int level) {
		long l = level;
		// Three ranges: level 16 gives 16 * 22 = 352, level 17 gives (1445 - 1377 + 720) / 2 =
		// 394, and level 32 gives (9216 - 10400 + 4440) / 2 = 1628.
		return l <= 16 ? l * (l + 6) : l <= 31 ? (5 * l * l - 81 * l + 720) / 2 : (9 * l * l - 325 * l + 4440) / 2;
	}

	public static class Crystal extends Item {
		public Crystal() {
			super(new Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.UNCOMMON));
		}

		@Override
		public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
			ItemStack stack = player.getItemInHand(hand);
			// Binding runs only on the server. An unbound crystal, or one already bound to this
			// player, gets the player's UUID written as Owner.
			if (player instanceof ServerPlayer) {
				UUID old = ONLINE.owner(stack);
				if (old != null && !old.equals(player.getUUID())) {
					player.displayClientMessage(Component.literal("This crystal is bound to another player."), true);
					return net.minecraft.world.InteractionResultHolder.fail(stack);
				}
				CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putUUID("Owner", player.getUUID()));
				player.displayClientMessage(Component.literal("Bound: authorises your spare XP for planet upkeep while online."), true);
			}
			return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
		}

		@Override
		public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
			UUID owner = ONLINE.owner(stack);
			tooltip.add(Component.literal(owner == null ? "Right-click to bind to your XP" : "Bound to " + owner.toString().substring(0, 8)));
			tooltip.add(Component.literal("Install in a Planet Forge; minimum level is retained."));
		}
	}
}
