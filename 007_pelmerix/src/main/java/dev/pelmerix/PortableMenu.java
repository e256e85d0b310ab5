/*
 * A crafting grid opened from an item in the player's own inventory, not from a placed table. The
 * server opens it with open, which sends the inventory slot index ("anchor") to the client
 * constructor. The menu stays valid only while that same stack object remains in the slot and is
 * still the table item. Clicks, number-key swaps and shift-moves that would take the item out of
 * its slot are refused.
 */
package dev.pelmerix;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class PortableMenu extends CraftingMenu {
    /**
     * Inventory slot index that holds the item opening this menu.
     */
    private final int anchor;
    private final ItemStack host;

    public PortableMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client side: reads the anchor that open wrote, with no level access.
        this(id, inv, buf.readVarInt(), ContainerLevelAccess.NULL);
    }

    private PortableMenu(int id, Inventory inv, int anchor, ContainerLevelAccess access) {
        super(id, inv, access);
        this.anchor = anchor;
        // The stack object is kept so stillValid can check it by identity.
        this.host = inv.getItem(anchor);
    }

    @Override
    public MenuType<?> getType() {
        return PelmeRix.TABLE_MENU.get();
    }

    @Override
    public boolean stillValid(Player player) {
        // A comparison by reference, so replacing the stack, even with an equal one, closes the
        // menu.
        return player.getInventory().getItem(anchor) == host && host.is(PelmeRix.TABLE.get());
    }

    private boolean locked(int index, Player player) {
        // The range check keeps clicks outside the menu, which use negative indexes, from failing
        // on slots.get.
        return index >= 0
            && index < slots.size()
            && slots.get(index).container == player.getInventory()
            && slots.get(index).getContainerSlot() == anchor;
    }

    @Override
    public void clicked(int index, int button, ClickType action, Player player) {
        // A SWAP button is a hotbar index, so pressing the number key for the anchor slot would
        // move the item out. That case is blocked too.
        if (!stillValid(player) || locked(index, player) || action == ClickType.SWAP && button == anchor) return;
        super.clicked(index, button, action, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY ends the shift-click loop without moving the item.
        return locked(index, player) ? ItemStack.EMPTY : super.quickMoveStack(player, index);
    }

    public static void open(ServerPlayer player, int anchor) {
        player.openMenu(
            new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new PortableMenu(
                    id,
                    inventory,
                    anchor,
                    ContainerLevelAccess.create(player.level(), player.blockPosition())
                ),
                Component.literal("Portable Crafting")
            ),
            buf -> buf.writeVarInt(anchor)
        );
    }
}
