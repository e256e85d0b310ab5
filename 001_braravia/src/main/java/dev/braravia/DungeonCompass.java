/*
 * Item that, on the server, finds the nearest structure in the tag named by its structure string.
 * It stores the target position and the current dimension in the stack's custom data. angle then
 * turns that stored target into a needle rotation for whoever is holding the item.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Each instance points to the nearest copy of one dungeon. */
public final class DungeonCompass extends Item {
	private final String structure;

	DungeonCompass(String structure) {
		super(new Properties().stacksTo(1));
		this.structure = structure;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player instanceof ServerPlayer server) {
			if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
			// The 100-tick cooldown starts before the search, so a failed search still triggers
			// it.
			player.getCooldowns().addCooldown(this, 100);
			TagKey<Structure> tag = TagKey.create(Registries.STRUCTURE, BraraVia.id(structure));
			// Searches with a radius of 100 around the player; false means already generated
			// chunks are not skipped.
			BlockPos found = server.serverLevel().findNearestMapStructure(tag, server.blockPosition(), 100, false);
			if (found == null) {
				player.displayClientMessage(Component.literal("No matching dungeon found nearby in this dimension."), true);
				return InteractionResultHolder.fail(stack);
			}
			found = AshenCrucibleStructure.entrance(server.serverLevel(), found);
			// copyTag gives a copy, so other keys already in the custom data are kept, and the
			// result is written back with stack.set.
			CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			data.putLong("Target", found.asLong());
			data.putString("Dimension", level.dimension().location().toString());
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
			player.displayClientMessage(Component.literal("Dungeon located: " + found.getX() + ", " + found.getZ()), true);
		}
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}

	/**
	 * Returns a fraction of a full turn in [0, 1): with yaw 0 and a target due +X, atan2 gives 0,
	 * so the result is 0.5 - (0 - 0.25 - 0) = 0.75.
	 */
	public static float angle(ItemStack stack, LivingEntity holder) {
		if (holder == null) return 0f;
		CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// With no stored target, or when the holder is in a different dimension from the stored
		// one, the needle rests at 0.
		if (!data.contains("Target") || !holder.level().dimension().location().toString()
				.equals(data.getString("Dimension"))) return 0f;
		BlockPos target = BlockPos.of(data.getLong("Target"));
		double angle = Math.atan2(target.getZ() - holder.getZ(), target.getX() - holder.getX()) / (Math.PI * 2);
		return (float) Mth.positiveModulo(0.5 - (holder.getYRot() / 360.0 - 0.25 - angle), 1.0);
	}
}
