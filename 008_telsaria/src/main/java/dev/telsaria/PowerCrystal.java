/*
 * A single-stack item that binds to the player who uses it and lets callers draw that player's
 * experience as power. Using it on the server writes the player's UUID into the stack's custom
 * data and registers the player with PlayerMirrors. charge and powerLevel then act on the owner
 * directly when the owner is found, and otherwise fall back to the mirrored balance on a server.
 */
package dev.telsaria;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class PowerCrystal extends Item {
	public PowerCrystal() {
		super(new Properties().stacksTo(1));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level l, Player p, InteractionHand h) {
		ItemStack s = p.getItemInHand(h);
		if (!l.isClientSide) {
			// The existing custom data is copied and set again so other keys survive; using the
			// crystal again rebinds it to the new user.
			CompoundTag t = s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			t.putUUID("Owner", p.getUUID());
			s.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
			p.displayClientMessage(Component.literal("Power Crystal bound"), true);
			if (p instanceof ServerPlayer server) PlayerMirrors.get(server.server).authorise(server);
		}
		return InteractionResultHolder.sidedSuccess(s, l.isClientSide);
	}

	public static int xp(Player p) {
		int level = p.experienceLevel;
		// Converts the level to total points with a three-band formula, computed in long to avoid
		// overflow at high levels. Level 10 gives 100 + 60 = 160, and level 20 gives (2000 - 1620
		// + 720) / 2 = 550.
		long base = level <= 16 ? (long) level * level + 6L * level
				: level <= 31 ? (5L * level * level - 81L * level + 720L) / 2L
						: (9L * level * level - 325L * level + 4440L) / 2L;
		// The partial level adds progress times the points needed for the next level, and the sum
		// is capped at Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, base + Math.round(p.experienceProgress * p.getXpNeededForNextLevel()));
	}

	public static UUID ownerId(ItemStack item) {
		CompoundTag tag = item.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
	}

	public static int charge(Level level, ItemStack item, int maximum) {
		Player player = owner(level, item);
		if (player != null) {
			// A negative maximum takes nothing. Otherwise the draw is limited by what the player
			// has: a maximum of 100 against 60 points removes 60 and returns 60.
			int amount = Math.min(Math.max(0, maximum), xp(player));
			player.giveExperiencePoints(-amount);
			return amount;
		}
		UUID id = ownerId(item);
		// An owner who is not found is charged from the mirrored balance, and only on a server
		// level. The client and unbound crystals get 0.
		return id != null && level instanceof ServerLevel server
				? PlayerMirrors.get(server.getServer()).spend(id, maximum)
				: 0;
	}

	public static int powerLevel(Level level, ItemStack item) {
		Player player = owner(level, item);
		if (player != null) {
			return player.experienceLevel;
		}
		UUID id = ownerId(item);
		return id != null && level instanceof ServerLevel server
				? PlayerMirrors.levelForPoints(PlayerMirrors.get(server.getServer()).balance(id))
				: 0;
	}

	public static Player owner(Level l, ItemStack s) {
		CompoundTag data = s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// On a server the whole player list is searched, so an owner in another dimension is still
		// found; on a client only players in this level are found.
		return data.hasUUID("Owner")
				? l instanceof ServerLevel server
						? server.getServer().getPlayerList().getPlayer(data.getUUID("Owner"))
						: l.getPlayerByUUID(data.getUUID("Owner"))
				: null;
	}
}
