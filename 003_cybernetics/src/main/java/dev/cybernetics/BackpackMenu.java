/*
 * Provides the menu for a chest piece's backpack, with eight storage slots per tier followed by
 * the player's inventory. The open method sends the size to the client, and both sides copy the
 * stored contents into a temporary container. On the server, every change is written back to the
 * piece.
 */
package dev.cybernetics;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class BackpackMenu extends AbstractContainerMenu {
    private final ItemStack host;
    private final SimpleContainer storage;
    public final int capacity;
    /**
     * On the client, the size comes from the buffer written in open, and the host is the local
     * player's chest item.
     */
    public BackpackMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readVarInt(), inv.player.getItemBySlot(EquipmentSlot.CHEST));
    }

    private BackpackMenu(int id, Inventory inv, int size, ItemStack host) {
        super(Cybernetics.BACKPACK.get(), id);
        this.host = host;
        capacity = size;
        storage = new SimpleContainer(size);
        // If fewer stacks are stored than there are slots, the remaining slots start empty.
        ItemContainerContents contents = host.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        for (int i = 0; i < size; i++)
            storage.setItem(i, i < contents.getSlots() ? contents.getStackInSlot(i).copy() : ItemStack.EMPTY);
        // Write the storage back into the chest piece on the server whenever it changes
        storage.addListener(c -> {
            if (!inv.player.level().isClientSide) {
                NonNullList<ItemStack> items = NonNullList.withSize(size, ItemStack.EMPTY);
                for (int i = 0; i < size; i++) items.set(i, storage.getItem(i).copy());
                host.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                inv.setChanged();
            }
        });
        for (int i = 0; i < size; i++) addSlot(new Slot(storage, i, 8 + i % 8 * 18, 20 + i / 8 * 18) {
            @Override
            public boolean mayPlace(ItemStack s) {
                return allowed(s);
            }
        });
        // Player slots start below the storage rows, with the row count rounded up: 24 slots gives
        // 3 rows and y = 90. Inventory slots 9 to 35 come first, then hotbar slots 0 to 8.
        int y = 36 + (size + 7) / 8 * 18;
        for (int row = 0; row < 3; row++)
            for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x + row * 9 + 9, 8 + x * 18, y + row * 18));
        for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x, 8 + x * 18, y + 58));
    }

    /**
     * Rejects pieces, modules and items that already hold contents, so one backpack cannot be
     * stored inside another.
     */
    public static boolean allowed(ItemStack s) {
        return Cybernetics.piece(s) == null && Cybernetics.module(s) == null
                && !s.has(DataComponents.CONTAINER) && !s.has(DataComponents.BUNDLE_CONTENTS)
                && s.getItem().canFitInsideContainerItems();
    }

    public static void open(ServerPlayer p) {
        int t = Cybernetics.worn(p, EquipmentSlot.CHEST, "backpack");
        if (t == 0) return;
        ItemStack host = p.getItemBySlot(EquipmentSlot.CHEST);
        p.openMenu(new SimpleMenuProvider((id, inv, player) -> new BackpackMenu(id, inv, t * 8, host),
                Component.literal("Cybernetic Backpack")), b -> b.writeVarInt(t * 8));
    }
    
    @Override
    public boolean stillValid(Player p) {
        // Compares by identity, so replacing the chest stack or changing its backpack tier closes
        // the menu.
        return p.getItemBySlot(EquipmentSlot.CHEST) == host && Cybernetics.level(host, "backpack") * 8 == capacity;
    }

    @Override
    public ItemStack quickMoveStack(Player p, int i) {
        if (i < 0 || i >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(i);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem(), copy = s.copy();
        // Storage stacks fill the player slots from the end, starting with the hotbar, while
        // player stacks enter storage only if allowed; returning EMPTY reports that nothing moved.
        if (i < capacity) {
            if (!moveItemStackTo(s, capacity, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!allowed(s) || !moveItemStackTo(s, 0, capacity, false)) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return copy;
    }
}
