/*
 * Places a single-stack doppel block, and on shift-use it links the held stack, through
 * StorageLink, to a factory machine of the same tier and matching kind. A REMOTE_CONNECTOR pairs
 * with a REMOTE_CONNECTOR, a DOPPEL_CHEST with a CHEST, and any other kind with a TANK, while
 * shift-use in the air clears the link.
 */
package dev.telsaria;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class DoppelItem extends BlockItem {
	public DoppelItem(final FactoryBlock block) {
		super(block, new Item.Properties().stacksTo(1));
	}

	@Override
	public InteractionResult useOn(final UseOnContext context) {
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
				&& context.getLevel().getBlockEntity(context.getClickedPos()) instanceof final FactoryEntity target
				&& target.tier == ((FactoryBlock) getBlock()).tier
				&& target.kind == (((FactoryBlock) getBlock()).kind == TelsaRia.Kind.REMOTE_CONNECTOR
					? TelsaRia.Kind.REMOTE_CONNECTOR
					: ((FactoryBlock) getBlock()).kind == TelsaRia.Kind.DOPPEL_CHEST
						? TelsaRia.Kind.CHEST
						: TelsaRia.Kind.TANK)) {
			// Binding happens only on the server and only when Access.mayUse allows this player at
			// the target position.
			if (context.getPlayer() instanceof final ServerPlayer player
					&& Access.mayUse(player, player.serverLevel(), target.getBlockPos())) {
				StorageLink.bind(context.getItemInHand(), target, player.getUUID());
				player.displayClientMessage(Component.literal("Doppel storage linked"), true);
			}
			// Success is returned on both sides even when binding was refused, so the block is not
			// placed on a matching target.
			return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
		}
		return super.useOn(context);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand hand) {
		if (player.isShiftKeyDown()) {
			// The link is cleared only on the server, while the client still reports success.
			if (!level.isClientSide) StorageLink.clear(player.getItemInHand(hand));
			return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
		}
		return super.use(level, player, hand);
	}
}
