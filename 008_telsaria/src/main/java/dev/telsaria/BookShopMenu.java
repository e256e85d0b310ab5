/*
 * Server-side menu for a book shop machine, shared with a client copy that is built from a block
 * position read off the network buffer. Slots 0–9 show the machine's item handler and slot 10
 * holds the purchase result; slots 11–46 are the player inventory and 47–100 form a 54-slot grid
 * of connected storage. On each broadcast the server refreshes the result slot with the shop's
 * preview. Taking or shift-clicking that slot calls purchase, and button clicks record the
 * selected enchantment offer on the machine and sync it.
 */
package dev.telsaria;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public final class BookShopMenu extends AbstractContainerMenu {
    public final FactoryEntity machine;
    private final Player viewer;
    public final List<ConnectedStorage.Endpoint> endpoints;
    public boolean storageVisible = true;
    public int page, storageCount;
    private final SimpleContainer result = new SimpleContainer(1);

    public BookShopMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The client constructor casts whatever block entity sits at the sent position, so the
        // server must open this menu with that position written first.
        this(id, inv, (FactoryEntity) inv.player.level().getBlockEntity(buf.readBlockPos()));
    }

    public BookShopMenu(int id, Inventory inv, FactoryEntity machine) {
        super((MenuType<?>) TelsaRia.BOOK_MENU.get(), id);
        this.machine = machine;
        this.viewer = inv.player;
        // Only the server looks up connected storage; the client keeps an empty list and relies on
        // the placeholder slots below.
        endpoints = inv.player.level().isClientSide ? List.of() : ConnectedStorage.find(machine.getLevel(), machine.getBlockPos(), machine.tier, inv.player);
        addSlot(new SlotItemHandler(machine.items, 0, 8, 66));
        // Input slots 1–8 form two rows of four, for example i=5 gives column 0 and row 1, at x=8
        // and y=116.
        for (int i = 1; i <= 8; i++) addSlot(new SlotItemHandler(machine.items, i, 8 + ((i - 1) % 4) * 18, 98 + ((i - 1) / 4) * 18));
        addSlot(new SlotItemHandler(machine.items, 9, 146, 128));
        addSlot(new Slot(result, 0, 138, 98) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            // On the server the result can be picked up only while the shop reports ready for that
            // player.
            @Override public boolean mayPickup(Player player) { return machine.getLevel().isClientSide || machine.bookShop.ready((ServerPlayer) player); }
            // The requested amount is ignored on the server: a positive amount buys one whole
            // purchase and clears the shown preview, while zero or client calls fall through to
            // the plain slot removal.
            @Override public ItemStack remove(int amount) { if (amount <= 0 || machine.getLevel().isClientSide) return super.remove(amount); ItemStack stack = machine.bookShop.purchase((ServerPlayer) viewer); result.setItem(0, ItemStack.EMPTY); return stack; }
        });
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++) addSlot(new Slot(inv, 9 + row * 9 + column, 8 + column * 18, 158 + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inv, column, 8 + column * 18, 216));
        // the client only gets placeholder slots; the server binds the connected containers
        SimpleContainer client = inv.player.level().isClientSide ? new SimpleContainer(54) : null;
        int visible = 0;
        if (client != null) for (int slot = 0; slot < 54; slot++) addSlot(new Slot(client, slot, 408 + (slot % 9) * 18, 32 + (slot / 9) * 18) {
            @Override public boolean isActive() { return storageVisible; }
        });
        else {
            // Containers are laid out one after another on a 9-wide grid until 54 slots are used;
            // for example visible=10 lands at x=426 and y=50, and endpoints with a null container
            // are skipped.
            for (ConnectedStorage.Endpoint endpoint : endpoints) if (endpoint.container() != null) for (int slot = 0; slot < endpoint.container().getContainerSize() && visible < 54; slot++, visible++)
                addSlot(new Slot(endpoint.container(), slot, 408 + (visible % 9) * 18, 32 + (visible / 9) * 18) {
                    @Override public boolean isActive() { return storageVisible; }
                    @Override public int getMaxStackSize(ItemStack stack) { return ConnectedStorage.slotLimit(container, getContainerSlot(), stack); }
                    @Override public boolean mayPickup(Player player) { return ConnectedStorage.mayExtract(container, getContainerSlot()); }
                    @Override public boolean mayPlace(ItemStack stack) { return container.canPlaceItem(getContainerSlot(), stack); }
                });
            // Any unused grid positions are padded with locked single-slot dummies, which keeps
            // the count at 54.
            for (; visible < 54; visible++) addSlot(new Slot(new SimpleContainer(1), 0, 408 + (visible % 9) * 18, 32 + (visible / 9) * 18) {
                @Override public boolean isActive() { return storageVisible; }
                @Override public boolean mayPlace(ItemStack stack) { return false; }
            });
        }
    }

    /**
     * The preview is recomputed before every broadcast, so the client sees the result slot empty
     * as soon as the shop stops being ready.
     */
    @Override public void broadcastChanges() { if (!machine.getLevel().isClientSide) result.setItem(0, machine.bookShop.ready((ServerPlayer) viewer) ? machine.bookShop.preview() : ItemStack.EMPTY); super.broadcastChanges(); }

    /**
     * The player must stay within 8 blocks (64 is 8 squared) of the block centre, and on the
     * server must also pass the storage and access checks.
     */
    @Override public boolean stillValid(Player player) { return (player.level().isClientSide || ConnectedStorage.valid(machine.getLevel(), endpoints, player)) && !machine.isRemoved() && player.distanceToSqr(machine.getBlockPos().getCenter()) <= 64.0 && (!(player instanceof ServerPlayer server) || Access.mayUse(server, server.serverLevel(), machine.getBlockPos())); }
    @Override public boolean clickMenuButton(Player player, int id) {
        // Selection only happens on the server, and it is revalidated here because the packet
        // handler calls this directly.
        if (!stillValid(player) || player.level().isClientSide) return false;
        List<BookShop.Offer> offers = machine.bookShop.offers();
        if (id < 0 || id >= offers.size() || id >= 4096) return false;
        // The offer is stored as the enchantment's registry id plus its level, and sync pushes the
        // change out.
        BookShop.Offer offer = offers.get(id); machine.bookShop.selected = offer.enchantment().key().location().toString(); machine.bookShop.selectedLevel = offer.level(); machine.sync(); return true;
    }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        // Shift-clicking the result needs at least one empty player slot in 11–46 before buying;
        // anything that does not fit is dropped at the player, and the preview is returned instead
        // of the bought stack.
        if (index == 10) {
            if (player.level().isClientSide || !machine.bookShop.ready((ServerPlayer) player)) return ItemStack.EMPTY;
            ItemStack shown = machine.bookShop.preview(); int free = 0; for (int slot = 11; slot < 47; slot++) if (slots.get(slot).getItem().isEmpty()) free++;
            if (free == 0) return ItemStack.EMPTY; ItemStack actual = machine.bookShop.purchase((ServerPlayer) player);
            if (!player.getInventory().add(actual) && !actual.isEmpty()) player.drop(actual, false); return shown;
        }
        Slot slot = slots.get(index); if (!slot.mayPickup(player)) return ItemStack.EMPTY; ItemStack stack = slot.getItem(), before = stack.copy();
        // Machine slots move into the player inventory starting from the hotbar end, and every
        // other slot, storage included, moves into machine slots 0–9.
        if (index < 10) { if (!moveItemStackTo(stack, 11, 47, true)) return ItemStack.EMPTY; } else if (!moveItemStackTo(stack, 0, 10, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged(); return before;
    }
}
