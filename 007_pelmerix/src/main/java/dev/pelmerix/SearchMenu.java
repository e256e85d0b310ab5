/*
 * Menu with no slots, bound to the compass stack in one inventory slot. The server opens it with
 * that slot index written to the buffer, and the client rebuilds it by reading the same varint, so
 * both sides hold the same anchor.
 */
package dev.pelmerix;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class SearchMenu extends AbstractContainerMenu {
    public final int anchor;
    private final ItemStack host;

    public SearchMenu(int id, Inventory inv, RegistryFriendlyByteBuf buffer) {
        this(id, inv, buffer.readVarInt());
    }

    private SearchMenu(int id, Inventory inv, int slotIndex) {
        super(PelmeRix.SEARCH_MENU.get(), id);
        anchor = slotIndex;
        // Keeps the exact stack object held in the inventory, so stillValid can test identity.
        host = inv.getItem(slotIndex);
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the slot holds a different stack object or the item is no longer a
        // compass.
        return player.getInventory().getItem(anchor) == host && host.getItem() instanceof CompassItem;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    public static void open(ServerPlayer player, int anchor) {
        player.openMenu(new SimpleMenuProvider((containerId, playerInventory, opener) -> new SearchMenu(containerId, playerInventory, anchor),
                Component.literal("Explorer's Compass")), buffer -> buffer.writeVarInt(anchor));
    }
}
