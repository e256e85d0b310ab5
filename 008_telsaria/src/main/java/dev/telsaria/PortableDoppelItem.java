/*
 * An item bound to a same-tier chest machine: sneak-using it on that chest stores the link in the
 * item and pushes the item's dye onto the chest, sneak-using it in the air clears the link, and
 * plain use opens a remote menu. That menu is backed by a throwaway FactoryEntity whose link is
 * loaded from the item's stored block entity data. All state changes happen only on the server,
 * inside the ServerPlayer checks.
 */
package dev.telsaria;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class PortableDoppelItem extends Item {
	public final int tier;

	public PortableDoppelItem(int tier) {
		super(new Properties().stacksTo(1));
		this.tier = tier;
	}

	@Override
	public InteractionResult useOn(UseOnContext c) {
		// PASS, so other handlers can act, unless a sneaking player clicks a CHEST-kind
		// FactoryEntity of exactly this item's tier.
		if (c.getPlayer() == null || !c.getPlayer().isShiftKeyDown()
				|| !(c.getLevel().getBlockEntity(c.getClickedPos()) instanceof FactoryEntity target)
				|| target.kind != TelsaRia.Kind.CHEST || target.tier != tier) {
			return InteractionResult.PASS;
		}
		if (c.getPlayer() instanceof ServerPlayer p) {
			// FAIL stops the interaction when Access refuses this player at the chest's position.
			if (!Access.mayUse(p, p.serverLevel(), target.getBlockPos())) {
				return InteractionResult.FAIL;
			}
			StorageLink.bind(c.getItemInHand(), target, p.getUUID());
			DyedItemColor color = c.getItemInHand().get(DataComponents.DYED_COLOR);
			// Undyed items give the chest this fixed fallback latch colour.
			target.latchColor = color == null ? 9394118 : color.rgb();
			target.sync();
		}
		// The client side also reports success, so the click is treated as handled on both sides.
		return InteractionResult.sidedSuccess(c.getLevel().isClientSide);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack item = player.getItemInHand(hand);
		if (player instanceof ServerPlayer p) {
			if (p.isShiftKeyDown()) {
				StorageLink.clear(item);
			} else {
				// tier must be a valid index into TIERS, and the resulting name must be registered
				// in MACHINES.
				String path = TelsaRia.TIERS[tier] + "_doppelchest";
				// The host is never placed in the level; it only carries the link that backs the
				// menu.
				FactoryEntity host = new FactoryEntity(p.blockPosition(),
						TelsaRia.MACHINES.get(path).get().defaultBlockState());
				host.setLevel(level);
				host.link.load(item.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag());
				if (host.link.mayUse(p)) {
					// For the main hand the anchor is the selected hotbar slot, otherwise the
					// offhand slot index.
					int anchor = hand == InteractionHand.MAIN_HAND ? p.getInventory().selected : Inventory.SLOT_OFFHAND;
					p.openMenu(new SimpleMenuProvider((id, inv, a) -> new MirrorMenu(id, inv, host, anchor),
							getName(item)), b -> {
						// The client reads position, tier and anchor in this order, so the write
						// order must match.
						b.writeBlockPos(host.getBlockPos());
						b.writeVarInt(tier);
						b.writeVarInt(anchor);
					});
				} else {
					p.displayClientMessage(Component.literal("Link to a loaded same-tier chest first"), true);
					return InteractionResultHolder.fail(item);
				}
			}
		}
		return InteractionResultHolder.sidedSuccess(item, level.isClientSide);
	}
}
