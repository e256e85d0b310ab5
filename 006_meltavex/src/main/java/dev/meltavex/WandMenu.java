package dev.meltavex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Settings GUI for the Builder's Wand, bound to the wand via its hand. Buttons
 * below 26 step a setting (index = button % 13, up below 13, down otherwise),
 * button 26 sets the sample from the carried block, and buttons from 27 set the size.
 */
public final class WandMenu extends AbstractContainerMenu {
	/** Button that sets the sample from the carried block. */
	public static final int DROP_SAMPLE = 26;
	/** First resizing button; cube = button − 26. */
	public static final int SIZE_BUTTON_BASE = 27;
	/** Position of the ghost sample slot. */
	public static final int SAMPLE_X = 190, SAMPLE_Y = 46;

	private final InteractionHand hand;
	private final ItemStack openedWand;

	private WandMenu(int id, Player player, InteractionHand hand) {
		super(MeltaVex.WAND_MENU.get(), id);
		this.hand = hand;
		// Kept so stillValid can compare by identity; on the server, a swapped or replaced hand
		// stack closes the menu.
		this.openedWand = player.getItemInHand(hand);
		// Ghost slot showing the wand's material sample; it never holds a real item.
		addSlot(new Slot(new SimpleContainer(1), 0, SAMPLE_X, SAMPLE_Y) {
			@Override public ItemStack getItem() { return BuildingWandItem.materialSample(wand(player)); }

			@Override public boolean mayPlace(ItemStack stack) { return false; }

			@Override public boolean mayPickup(Player p) { return false; }

			@Override public boolean isActive() {
				ItemStack handStack = wand(player);
				return handStack.getItem() instanceof BuildingWandItem wand && wand.showsSetting(handStack, 4);
			}
		});
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				addSlot(new Slot(player.getInventory(), col + (row + 1) * 9, 30 + col * 18, 154 + row * 18));
		for (int col = 0; col < 9; col++)
			addSlot(new Slot(player.getInventory(), col, 30 + col * 18, 212));
	}

	public static void initialize() {}

	public WandMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
		// Must match the boolean written in open: true means the off hand.
		this(id, inv.player, buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
	}

	/** Server side: open the settings screen for the wand in the given hand. */
	static void open(ServerPlayer player, InteractionHand hand) {
		player.openMenu(new SimpleMenuProvider(
				(id, inv, p) -> new WandMenu(id, p, hand),
				Component.literal("Builder's Wand Settings")),
			buf -> buf.writeBoolean(hand == InteractionHand.OFF_HAND));
	}

	public ItemStack wand(Player player) { return player.getItemInHand(hand); }

	@Override
	public boolean stillValid(Player player) {
		// On the server the hand must still hold the very stack that opened the menu.
		return (player.level().isClientSide || wand(player) == openedWand)
				&& wand(player).getItem() instanceof BuildingWandItem;
	}

	@Override
	public boolean clickMenuButton(Player player, int button) {
		// stillValid also checks the item type, which the cast below depends on.
		if (!stillValid(player) || button < 0) return false;
		ItemStack stack = wand(player);
		BuildingWandItem wand = (BuildingWandItem) stack.getItem();
		if (button < DROP_SAMPLE) { // step a setting up or down
			wand.changeSetting(player, hand, stack, button % BuildingWandItem.SETTINGS, button < BuildingWandItem.SETTINGS ? 1 : -1);
		} else if (button == DROP_SAMPLE) { // set the sample from the carried block
			// Refused while the sample slot is hidden or the cursor holds no block item.
			if (!slots.get(0).isActive() || !(getCarried().getItem() instanceof BlockItem block)) return false;
			setSample(player, block);
			return true;
		} else { // size button
			// Button 27 gives size 1, and button 29 gives size 3.
			int size = button - SIZE_BUTTON_BASE + 1;
			if (size > wand.maxSize() || !wand.showsSetting(stack, 1)) return false;
			wand.setSize(stack, size);
			player.getInventory().setChanged();
		}
		broadcastChanges();
		return true;
	}

	/** Server-side: write {@code block} as the wand's sample and persist it. */
	private void setSample(Player player, Item block) {
		// Only the server writes the sample; broadcastChanges then syncs it to the client.
		if (player.level().isClientSide) return;
		BuildingWandItem.selectMaterial(openedWand, block);
		player.getInventory().setChanged();
		broadcastChanges();
	}

	/** Keeps the wand itself from being moved; the sample slot swallows item input. */
	@Override
	public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
		if (!stillValid(player)) return;
		if (slotId == 0) { // sample slot: set held block on PICKUP, clear on right-click with an empty cursor
			if (!slots.get(0).isActive() || clickType != ClickType.PICKUP) return;
			if (getCarried().getItem() instanceof BlockItem block) setSample(player, block);
			else if (getCarried().isEmpty() && dragType == 1) setSample(player, Items.AIR);
			return;
		}
		Inventory inventory = player.getInventory();
		// Drops clicks that could move the wand: collect-all, any click on the slot holding the
		// selected hotbar stack when the wand is in the main hand, and a number-key swap onto the
		// wand's own slot. slotId > 0 also keeps out the sample slot and outside clicks such as
		// -999.
		boolean dropKeys = clickType == ClickType.PICKUP_ALL
			|| (hand == InteractionHand.MAIN_HAND && slotId > 0 && slotId < slots.size()
				&& slots.get(slotId).getContainerSlot() == inventory.selected)
			|| (clickType == ClickType.SWAP && dragType == (hand == InteractionHand.OFF_HAND ? Inventory.SLOT_OFFHAND : inventory.selected));
		if (!dropKeys) super.clicked(slotId, dragType, clickType, player);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// Returning EMPTY makes shift-click move nothing.
		return ItemStack.EMPTY;
	}
}
