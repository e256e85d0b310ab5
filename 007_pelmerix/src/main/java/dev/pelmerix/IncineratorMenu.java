/*
 * Shows a one-slot screen for an incinerator item that sits in the player's inventory slot given
 * by anchor. On the server, the chamber is filled from the item's container component when the
 * menu opens, and the component is rewritten whenever the chamber changes. Putting an accepted
 * stack into an occupied chamber replaces the old contents, which are discarded rather than handed
 * back. Clicks, number-key swaps and shift-clicks never move the incinerator's own slot, and no
 * click does anything once stillValid fails.
 */
package dev.pelmerix;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class IncineratorMenu extends AbstractContainerMenu {
    private final int anchor;
    private final ItemStack incinerator;
    private final SimpleContainer chamber;

    public IncineratorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(id, inventory.player, data.readVarInt());
    }

    private IncineratorMenu(int id, Player player, int anchor) {
        super((MenuType<?>) PelmeRix.BIN_MENU.get(), id);
        this.anchor = anchor;
        incinerator = player.getInventory().getItem(anchor);
        chamber = new SimpleContainer(1) {
            @Override public void setChanged() {
                super.setChanged();
                // Only the server writes the component; the client's chamber gets its contents
                // through menu sync.
                if (player.level().isClientSide()) return;
                ItemStack current = getItem(0);
                if (current.isEmpty()) incinerator.remove(DataComponents.CONTAINER);
                else incinerator.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(current)));
                player.getInventory().setChanged();
            }
        };
        // copyOne takes the stored stack, or an empty one when the component is absent.
        if (!player.level().isClientSide()) chamber.setItem(0, incinerator.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyOne());
        addSlot(new Slot(chamber, 0, 80, 26) {
            @Override public boolean mayPlace(ItemStack stack) { return accepts(stack); }
        });
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col) addSlot(new Slot(player.getInventory(), 9 + row * 9 + col, 8 + col * 18, 65 + row * 18));
        for (int col = 0; col < 9; ++col) addSlot(new Slot(player.getInventory(), col, 8 + col * 18, 123));
    }

    public static void open(ServerPlayer player, int anchor) {
        player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new IncineratorMenu(id, opener, anchor), player.getInventory().getItem(anchor).getHoverName()),
                buffer -> buffer.writeVarInt(anchor));
    }

    private static boolean accepts(ItemStack stack) {
        // Empty stacks and other incinerators are refused, so an incinerator can never be stored
        // inside one.
        return !stack.isEmpty() && !stack.is(PelmeRix.INCINERATOR.get());
    }

    @Override public boolean stillValid(Player player) {
        ItemStack held = player.getInventory().getItem(anchor);
        // The server also requires the very same stack instance, so the menu closes if the anchor
        // slot's stack is replaced. The client checks only the item type.
        return held.is(PelmeRix.INCINERATOR.get()) && (player.level().isClientSide() || held == incinerator);
    }

    @Override public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (!stillValid(player)) return;
        if (slotId > 0 && slotId < slots.size() && isHeldSlot(slots.get(slotId), player)) return;
        // Blocks a number-key swap that targets the hotbar slot holding the incinerator.
        if (clickType == ClickType.SWAP && button == anchor) return;
        // Overwrites an occupied chamber, which vanilla pickup would instead swap back to the
        // cursor. A left click with 64 carried stores min(64, max size), and a right click stores
        // exactly 1.
        if (slotId == 0 && clickType == ClickType.PICKUP && (button == 0 || button == 1) && accepts(getCarried()) && !chamber.isEmpty()) {
            int amount = button == 1 ? 1 : Math.min(getCarried().getCount(), slots.getFirst().getMaxStackSize(getCarried()));
            chamber.setItem(0, getCarried().split(amount));
            return;
        }
        // Hotbar keys 0 to 8 or the offhand key move that whole stack into the chamber, up to the
        // slot's limit, replacing what was there.
        if (slotId == 0 && clickType == ClickType.SWAP && !chamber.isEmpty() && ((button >= 0 && button < 9) || button == Inventory.SLOT_OFFHAND)) {
            ItemStack incoming = player.getInventory().getItem(button);
            if (accepts(incoming)) {
                chamber.setItem(0, incoming.split(slots.getFirst().getMaxStackSize(incoming)));
                player.getInventory().setChanged();
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    private boolean isHeldSlot(Slot slot, Player player) {
        return slot.container == player.getInventory() && slot.getContainerSlot() == anchor;
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty() || isHeldSlot(slot, player)) return ItemStack.EMPTY;
        ItemStack previous = stack.copy();
        if (index == 0) {
            // Moves the chamber stack into the player slots starting from the hotbar end.
            if (!moveItemStackTo(stack, 1, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            if (!accepts(stack)) return ItemStack.EMPTY;
            // A shift-click from any player slot also replaces the chamber contents rather than
            // merging with them.
            chamber.setItem(0, stack.split(slots.getFirst().getMaxStackSize(stack)));
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return previous;
    }
}
