/*
 * Adds a pageable view of connected storage to a crafting table menu, beside the usual crafting
 * grid and player inventory. On the server, the storage slots wrap the containers found by
 * ConnectedStorage.find. On the client, they wrap an empty dummy container whose size comes from
 * the open packet, and normal menu sync fills them. The current page is kept in a data slot so
 * both sides agree on which 54 slots are active. A non-negative anchor means the menu was opened
 * from a remote crafting item in that player inventory slot. That slot is then locked, and the
 * same item must still be there for the menu to stay valid.
 */
package dev.telsaria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ConnectedCraftingMenu extends CraftingMenu {
    public final BlockPos tablePos;
    public final FactoryEntity table;
    /**
     * Empty on the client, which never looks storage up itself.
     */
    public final List<ConnectedStorage.Endpoint> endpoints;
    /**
     * On the server there is one slot per container slot of each endpoint that has a container,
     * capped at 1024; on the client there are count dummy slots. Menu slots from index 46 on
     * mirror this list in order.
     */
    public final List<Slot> storage = new ArrayList<>();
    public int page;
    public boolean storageVisible = true;
    public String search = "";
    /**
     * Client-only list of the storage indices that match the search, in storage order; a slot's
     * position in this list decides where it is drawn.
     */
    private List<Integer> visibleOrder = List.of();
    private final Player viewer;
    /**
     * Captured at construction and later compared by reference, so moving or replacing the item in
     * the anchor slot invalidates the menu.
     */
    private final ItemStack remoteHost;
    private final int remoteAnchor;

    public ConnectedCraftingMenu(int i, Inventory inventory, RegistryFriendlyByteBuf data) {
        // Reads the fields in the same order open writes them: position, slot count, anchor.
        this(i, inventory, data.readBlockPos(), data.readVarInt(), data.readVarInt(), null, List.of());
    }

    private ConnectedCraftingMenu(int i, Inventory inventory, BlockPos p, int count, int anchor,
                                  FactoryEntity server, List<ConnectedStorage.Endpoint> found) {
        super(i, inventory, ContainerLevelAccess.create(
                server == null ? inventory.player.level() : server.getLevel(), p));
        viewer = inventory.player;
        tablePos = p;
        table = server;
        endpoints = found;
        remoteAnchor = anchor;
        remoteHost = anchor >= 0 ? inventory.getItem(anchor) : ItemStack.EMPTY;
        // Slots 10..45 hold the player inventory; the remote crafting item is locked in place.
        if (anchor >= 0) for (int slot = 10; slot < 46; slot++) {
            Slot old = slots.get(slot);
            if (old.getContainerSlot() != anchor) continue;
            Slot locked = new Slot(inventory, anchor, old.x, old.y) {
                public boolean mayPickup(Player player) { return false; }
                public boolean mayPlace(ItemStack stack) { return false; }
            };
            locked.index = slot;
            slots.set(slot, locked);
        }
        if (inventory.player.level().isClientSide) {
            SimpleContainer dummy = new SimpleContainer(count);
            for (int n = 0; n < count; n++) storage.add(new Slot(dummy, n, 0, 0));
        } else for (ConnectedStorage.Endpoint endpoint : endpoints)
            if (endpoint.container() != null)
                for (int n = 0; n < endpoint.container().getContainerSize() && storage.size() < 1024; n++)
                    storage.add(new Slot(endpoint.container(), n, 0, 0) {
                        public boolean mayPickup(Player player) {
                            return ConnectedStorage.mayExtract(container, getContainerSlot());
                        }
                        public boolean mayPlace(ItemStack stack) {
                            return container.canPlaceItem(getContainerSlot(), stack);
                        }
                        public int getMaxStackSize(ItemStack stack) {
                            return ConnectedStorage.slotLimit(container, getContainerSlot(), stack);
                        }
                    });

        // Each slot is laid out in 9 columns and 6 rows per page. For example, n = 60 is on page
        // 1, column 6 and row 0, so it sits at x = 292, y = 18.
        for (int n = 0; n < storage.size(); n++) {
            int source = n;
            Slot original = storage.get(n);
            addSlot(new Slot(original.container, original.getContainerSlot(), 184 + n % 9 * 18, 18 + n % 54 / 9 * 18) {
                public int getMaxStackSize(ItemStack stack) {
                    return ConnectedStorage.slotLimit(container, getContainerSlot(), stack);
                }
                public boolean isActive() {
                    return storageVisible && page == source / 54;
                }
                public boolean mayPlace(ItemStack stack) {
                    // Placement and pickup re-run stillValid on every action, so a storage that
                    // vanishes mid-session stops accepting items.
                    return stillValid(viewer) && container.canPlaceItem(getContainerSlot(), stack);
                }
                public boolean mayPickup(Player player) {
                    return stillValid(player) && ConnectedStorage.mayExtract(container, getContainerSlot());
                }
            });
        }
        // Syncs page to the client so isActive matches on both sides.
        addDataSlot(new DataSlot() {
            public int get() { return page; }
            public void set(int value) { page = value; }
        });
    }

    public MenuType<?> getType() { return TelsaRia.CRAFTING_MENU.get(); }

    public static ConnectedCraftingMenu server(int i, Inventory inventory, FactoryEntity table, int anchor) {
        List<ConnectedStorage.Endpoint> found = ConnectedStorage.find(table.getLevel(), table.getBlockPos(), table.tier, inventory.player);
        return new ConnectedCraftingMenu(i, inventory, table.getBlockPos(), 0, anchor, table, found);
    }

    /**
     * A probe menu is built first, only to count the storage slots, so the client can make the
     * same number of dummy slots; the provider then builds a fresh server menu.
     */
    public static void open(ServerPlayer player, FactoryEntity table, int anchor) {
        if (!Access.mayUse(player, (ServerLevel) table.getLevel(), table.getBlockPos())) return;
        ConnectedCraftingMenu probe = server(0, player.getInventory(), table, anchor);
        int count = probe.storage.size();
        player.openMenu(new SimpleMenuProvider((i, inventory, who) ->
                server(i, inventory, table, anchor), table.getDisplayName()), data -> {
            data.writeBlockPos(table.getBlockPos());
            data.writeVarInt(count);
            data.writeVarInt(anchor);
        });
    }

    /**
     * The server needs the table unchanged at its position, access to it and valid endpoints.
     * Direct use also needs the player in the same level and within 8 blocks (squared distance
     * 64); remote use needs the same item stack still in the anchor slot and matching this table.
     */
    public boolean stillValid(Player player) {
        if (player.level().isClientSide) return true;
        return table != null && !table.isRemoved() && table.getLevel().getBlockEntity(tablePos) == table
                && player instanceof ServerPlayer serverPlayer
                && Access.mayUse(serverPlayer, (ServerLevel) table.getLevel(), tablePos)
                && ConnectedStorage.valid(table.getLevel(), endpoints, player)
                && (remoteAnchor < 0
                ? player.level() == table.getLevel() && player.distanceToSqr(tablePos.getCenter()) <= 64
                : player.getInventory().getItem(remoteAnchor) == remoteHost
                && RemoteCraftingItem.matches(remoteHost, table));
    }

    /**
     * Uses 54 slots per page and at least one page; 55 slots give (55 + 53) / 54 = 2. The server
     * ignores the search and counts every slot.
     */
    public int pages() {
        int searched = !viewer.level().isClientSide || search.isBlank()
                ? storage.size() : visibleOrder.size();
        return Math.max(1, (searched + 53) / 54);
    }

    /**
     * Changes only the client display: the server's slot layout is untouched. Matching slots are
     * repositioned by rank; a slot at rank 10 goes to x = 202, y = 60. Slots that don't match get
     * rank -1 and stay inactive.
     */
    public void clientFilter(String query) {
        if (!viewer.level().isClientSide) return;
        search = query;
        ArrayList<Integer> found = new ArrayList<>();
        String text = query.trim().toLowerCase(Locale.ROOT);
        for (int n = 0; n < storage.size(); n++) {
            ItemStack stack = slots.get(46 + n).getItem();
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // "@" searches by mod namespace, otherwise by name or item id
            boolean matches = text.isEmpty() || !stack.isEmpty() && (text.startsWith("@")
                    ? id.getNamespace().contains(text.substring(1))
                    : stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(text)
                    || id.toString().contains(text));
            if (matches) found.add(n);
        }
        visibleOrder = List.copyOf(found);
        // Keeps the page in range; page 3 with 10 matches becomes page 0.
        page = Math.min(page, pages() - 1);
        int[] rankOf = new int[storage.size()];
        Arrays.fill(rankOf, -1);
        for (int n = 0; n < visibleOrder.size(); n++) rankOf[visibleOrder.get(n)] = n;
        for (int n = 0; n < storage.size(); n++) {
            Slot old = slots.get(46 + n);
            int rank = rankOf[n];
            Slot displayed = new Slot(old.container, old.getContainerSlot(),
                    184 + Math.max(0, rank) % 9 * 18, 42 + Math.max(0, rank) % 54 / 9 * 18) {
                public boolean isActive() { return storageVisible && rank >= 0 && page == rank / 54; }
            };
            displayed.index = 46 + n;
            slots.set(46 + n, displayed);
        }
    }

    /**
     * Button 0 goes back and button 1 goes forward, wrapping with floorMod; from page 0 with 3
     * pages, button 0 lands on page 2.
     */
    public boolean clickMenuButton(Player player, int id) {
        if (!stillValid(player) || id < 0 || id > 1) return false;
        page = Math.floorMod(page + (id == 0 ? -1 : 1), pages());
        broadcastChanges();
        return true;
    }

    public void clicked(int slot, int button, ClickType type, Player player) {
        // A SWAP click's button is the hotbar index, so number-key swaps into or out of the anchor
        // slot are blocked as well.
        if (!stillValid(player) || locked(slot, player)
                || type == ClickType.SWAP && button == remoteAnchor) return;
        super.clicked(slot, button, type, player);
    }

    private boolean locked(int slot, Player player) {
        return remoteAnchor >= 0 && slot >= 0 && slot < slots.size()
                && slots.get(slot).container == player.getInventory()
                && slots.get(slot).getContainerSlot() == remoteAnchor;
    }

    public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || locked(index, player) || index < 0 || index >= slots.size())
            return ItemStack.EMPTY;
        // Storage slots move into the player inventory (10..45), filled from the end.
        if (index < 46) return super.quickMoveStack(player, index);
        Slot slot = slots.get(index);
        if (!slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // moveItemStackTo shrinks stack in place; false means nothing moved.
        if (!moveItemStackTo(stack, 10, 46, true)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    public void removed(Player player) {
        if (!player.level().isClientSide) {
            boolean storeGrid = stillValid(player);
            // Empties grid slots 1..9 on the server. While the menu is still valid, items go back
            // to storage first; whatever is left goes to the inventory or is dropped. The grid is
            // already empty when super.removed runs.
            for (int n = 1; n <= 9; n++) {
                ItemStack stack = slots.get(n).remove(Integer.MAX_VALUE);
                if (storeGrid) stack = returnToStorage(stack);
                if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
            }
        }
        super.removed(player);
    }

    /**
     * Fills empty or same-item slots in storage order. Each slot takes the smaller of the leftover
     * count and the free room under both stack limits. With 20 items and 50 already in a 64-limit
     * slot, it moves 14 and leaves 6.
     */
    private ItemStack returnToStorage(ItemStack s) {
        for (Slot slot : storage) {
            if (s.isEmpty()) break;
            if (!slot.mayPlace(s)) continue;
            ItemStack current = slot.getItem();
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, s)) continue;
            int n = Math.min(s.getCount(), Math.min(s.getMaxStackSize(), slot.getMaxStackSize(s)) - current.getCount());
            if (n > 0) {
                slot.set(s.copyWithCount(n + current.getCount()));
                s.shrink(n);
            }
        }
        return s;
    }
}
