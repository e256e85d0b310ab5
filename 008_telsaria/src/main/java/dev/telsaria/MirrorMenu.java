/*
 * Builds a chest-style menu whose upper slots show the items of a mirror's linked target, followed
 * by the player's 27 main-inventory slots and 9 hotbar slots. On the server the upper slots are
 * backed by mirror.linkItems(). On the client they are an empty ItemStackHandler of the same size,
 * filled by menu sync. Construction calls open() on the mirror and its resolved target, and
 * removed() calls close() on both. When opened from an item (anchor of 0 or more), validity and
 * clicks are tied to that exact stack in its inventory slot.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/** A doppelchest container showing the inventory of its linked target. */
public final class MirrorMenu extends AbstractContainerMenu {
    public final FactoryEntity mirror;
    /**
     * anchor is the player-inventory slot of the opening stack, or -1 for a placed block; host is
     * the stack object held there at open, later compared by identity.
     */
    private final int anchor; private final ItemStack host;
    public final int count, rows; public final IItemHandler inventory;
    public MirrorMenu(int id, Inventory inv, RegistryFriendlyByteBuf b) {
        this(id, inv, read(inv, b));
    }
    /** Opens the menu for a placed mirror block. */
    public MirrorMenu(int id, Inventory inv, FactoryEntity mirror) { this(id, inv, mirror, -1); }
    /** Binds one exact stack in a player inventory slot to the mirror network. */
    public MirrorMenu(int id, Inventory inv, FactoryEntity mirror, int anchor) {
        super((MenuType) TelsaRia.MIRROR_MENU.get(), id);
        this.mirror = mirror; this.anchor = anchor;
        this.host = anchor < 0 ? ItemStack.EMPTY : inv.getItem(anchor);
        // The tier index 0 to 3 picks the upper slot count, and rows rounds up to 18-slot rows,
        // e.g. 54 gives (54+17)/18 = 3 and 108 gives 6; any other tier throws.
        count = new int[]{54, 108, 144, 180}[mirror.tier]; rows = (count + 17) / 18;
        this.inventory = inv.player.level().isClientSide ? new ItemStackHandler(count) : mirror.linkItems();
        // Upper slots run 18 to a row; i = 20 lands in column 2 of row 1, at x = 44, y = 38.
        for (int i = 0; i < count; i++) addSlot(new SlotItemHandler(inventory, i, 8 + i % 18 * 18, 20 + i / 18 * 18));
        // Player slots start below the upper grid; with 3 rows y is 88.
        int y = 34 + rows * 18;
        for (int row = 0; row < 3; row++) for (int x = 0; x < 9; x++) addSlot(new Slot(inv, 9 + row * 9 + x, 89 + x * 18, y + row * 18));
        // The hotbar sits 58 pixels below the main inventory's top, under its three 18-pixel rows.
        for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x, 89 + x * 18, y + 58));
        if (!inv.player.level().isClientSide) { mirror.open(); FactoryEntity target = mirror.link.resolve(); if (target != null) target.open(); }
    }

    private record Opening(FactoryEntity mirror, int anchor) {}

    private static Opening read(Inventory inv, RegistryFriendlyByteBuf b) {
        BlockPos pos = b.readBlockPos();
        // A buffer holding only a position means a placed block, whose entity is cast and used
        // directly.
        if (b.readableBytes() == 0) return new Opening((FactoryEntity) inv.player.level().getBlockEntity(pos), -1);
        // An item-opened menu gets a detached client-side mirror of the sent tier.
        int tier = b.readVarInt(); int anchor = b.readVarInt();
        // The sent tier picks the name prefix from TelsaRia.TIERS and the matching doppelchest
        // block's default state.
        FactoryEntity mirror = new FactoryEntity(pos, TelsaRia.MACHINES.get(TelsaRia.TIERS[tier] + "_doppelchest").get().defaultBlockState());
        mirror.setLevel(inv.player.level());
        return new Opening(mirror, anchor);
    }

    private MirrorMenu(int id, Inventory inv, Opening open) {
        this(id, inv, open.mirror, open.anchor);
    }
    /**
     * The menu stays open while the mirror exists and either the player is within 8 blocks of the
     * block centre (64 squared) or the anchor slot still holds the identical host stack; on the
     * server both access checks must also pass.
     */
    @Override public boolean stillValid(Player p) {
        return !mirror.isRemoved() && (anchor < 0 ? p.distanceToSqr(mirror.getBlockPos().getCenter()) <= 64
            : p.getInventory().getItem(anchor) == host)
                && (!(p instanceof ServerPlayer sp) || (Access.mayUse(sp, sp.serverLevel(), mirror.getBlockPos()) && mirror.link.mayUse(sp)));
    }
    /**
     * Balances the open() calls made in the constructor, again only on the server side.
     */
    @Override public void removed(Player p) { super.removed(p); if (!p.level().isClientSide) { mirror.close(); FactoryEntity target = mirror.link.resolve(); if (target != null) target.close(); } }

    /**
     * A SWAP's button is the hotbar index, so matching anchor means swapping the opening stack out
     * of its slot.
     */
    @Override
    public void clicked(int index, int button, ClickType action, Player p) {
        // Refuse every operation that can relocate the opening stack.
        if (anchor >= 0 && ((action == ClickType.SWAP && button == anchor) ||
                (index >= count && index < slots.size() && slots.get(index).getContainerSlot() == anchor))) return;
        super.clicked(index, button, action, p);
    }

    @Override
    public ItemStack quickMoveStack(Player p, int index) {
        // Validity is rechecked here because shift-clicks bypass the regular click path.
        if (!stillValid(p) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.mayPickup(p)) return ItemStack.EMPTY;
        if (anchor >= 0 && index >= count && slot.getContainerSlot() == anchor) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), before = stack.copy();
        // From the upper grid, items go into player slots filled from the end; from player slots,
        // they go into the upper grid filled from the front. Returning EMPTY when nothing moves
        // ends the repeated shift-click loop.
        if (index < count) { if (!moveItemStackTo(stack, count, slots.size(), true)) return ItemStack.EMPTY; }
        else if (!moveItemStackTo(stack, 0, count, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return before;
    }
}
