/*
 * A hoe that tills a square of blocks centred on the clicked block, sized by the per-tier
 * HOE_RADIUS setting. Crouching, a null player, disabled tools or a radius of 0 fall back to the
 * vanilla single-block use, and the tooltip shows the resulting width. Each candidate is tilled
 * through its own HOE_TILL tool modification, costing one durability per block on the server.
 */
package dev.meltavex;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;

public final class FieldHoe extends HoeItem
{
	/**
	 * Tier number from GearTier, used as a 1-based index into Config.HOE_RADIUS.
	 */
	private final int tier;

	public FieldHoe(GearTier tier, Properties properties)
	{
		super(tier, properties);
		this.tier = tier.tier();
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flags)
	{
		super.appendHoverText(stack, context, lines, flags);
		// Width is 2 × radius + 1, so radius 2 shows 5×5; with tools disabled it shows 1.
		int width = Config.TOOLS.get() ? Config.HOE_RADIUS[tier - 1].get() * 2 + 1 : 1;
		lines.add(Component.literal(width + "×" + width + " field tilling · Crouch: one block")
			.withStyle(ChatFormatting.GRAY));
	}

	@Override
	public InteractionResult useOn(UseOnContext context)
	{
		var player = context.getPlayer();
		int radius = Config.HOE_RADIUS[tier - 1].get();
		if (player == null || player.isShiftKeyDown() || !Config.TOOLS.get() || radius == 0)
			return super.useOn(context);
		// Clicking the underside of a block tills nothing.
		if (context.getClickedFace() == Direction.DOWN)
			return InteractionResult.PASS;
		var level = context.getLevel();
		boolean changed = false;
		// Only the clicked block's layer is scanned, so blocks higher or lower on a slope are not
		// tilled.
		for (var candidate : BlockPos.betweenClosed(
			context.getClickedPos().offset(-radius, 0, -radius),
			context.getClickedPos().offset(radius, 0, radius))) {
			// betweenClosed reuses one mutable position, so it is copied before it goes into the
			// hit result.
			BlockPos pos = candidate.immutable();
			// Stops as soon as the hoe breaks partway through the field.
			if (context.getItemInHand().isEmpty())
				break;
			// Skips unloaded chunks, blocks with anything but air above them, and positions the
			// player may not use the item on, plus the Hooks.edit check on the server.
			if (!level.hasChunkAt(pos)
				|| !level.getBlockState(pos.above()).isAir()
				|| !player.mayUseItemAt(pos, Direction.UP, context.getItemInHand())
				|| player instanceof ServerPlayer server && !Hooks.edit(server, pos))
				continue;
			// A fresh context aimed at each block's top face makes getToolModifiedState judge that
			// block rather than the clicked one.
			var local = new UseOnContext(
				player,
				context.getHand(),
				new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
			// False marks this as a real use rather than a simulation; a null result means the
			// block cannot be tilled.
			var result = level.getBlockState(pos).getToolModifiedState(local, ItemAbilities.HOE_TILL, false);
			if (result == null)
				continue;
			changed = true;
			// The client only notes that something changed so it can play the sound and report
			// success; block changes and durability happen on the server.
			if (!level.isClientSide) {
				level.setBlockAndUpdate(pos, result);
				level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(player, result));
				context.getItemInHand().hurtAndBreak(1, player, LivingEntity.getSlotForHand(context.getHand()));
			}
		}
		if (!changed)
			return InteractionResult.PASS;
		// One sound plays for the whole field, at the clicked block.
		level.playSound(player, context.getClickedPos(), SoundEvents.HOE_TILL, SoundSource.BLOCKS, 1.0f, 1.0f);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
