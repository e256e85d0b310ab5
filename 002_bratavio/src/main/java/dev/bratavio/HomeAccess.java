/*
 * Finds an inventory at a block position on behalf of an owning player and inserts items into it.
 * A block's item-handler capability is preferred and wrapped as a Container; otherwise the vanilla
 * container lookup is used. store then pushes a stack into whichever kind was found and returns
 * what did not fit.
 */
package dev.bratavio;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public final class HomeAccess {
    public static Container inventory(ServerLevel world, BlockPos pos, ServerPlayer owner) {
        // Returns null for a missing position, an unloaded chunk, a missing owner or a block the
        // owner may not interact with.
        if (pos == null || !world.hasChunkAt(pos) || owner == null || !world.mayInteract(owner, pos)) return null;
        // A container that is locked against the owner is refused even if it exposes a capability.
        if (world.getBlockEntity(pos) instanceof BaseContainerBlockEntity locked && !locked.canOpen(owner)) return null;
        IItemHandler handler = world.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler != null) return new Handler(handler);
        return HopperBlockEntity.getContainerAt(world, pos);
    }

    /**
     * Takes items out of input in place and returns that same stack, holding whatever could not be
     * stored.
     */
    public static ItemStack store(Container c, ItemStack input) {
        if (c instanceof Handler h) {
            // Each slot gets a copy, and input shrinks by the amount accepted: 64 offered, 24
            // returned leaves 24 in input after 40 are used.
            for (int i = 0; i < h.handler.getSlots() && !input.isEmpty(); i++) { ItemStack left = h.handler.insertItem(i, input.copy(), false);
                int used = input.getCount() - left.getCount(); input.shrink(Math.max(0, used)); }
            return input;
        }
        for (int i = 0; i < c.getContainerSize() && !input.isEmpty(); i++) if (c.canPlaceItem(i, input)) {
            // For example, an existing 50 with a cap of 64 and 20 incoming moves 14 and leaves 6
            // in input.
            ItemStack old = c.getItem(i); int cap = Math.min(input.getMaxStackSize(), c.getMaxStackSize());
            if (old.isEmpty()) c.setItem(i, input.split(Math.min(cap, input.getCount())));
            else if (ItemStack.isSameItemSameComponents(old, input) && old.getCount() < cap) {
                // The old stack is copied, grown and written back through setItem rather than
                // changed in place.
                ItemStack copy = old.copy(); int n = Math.min(cap - old.getCount(), input.getCount()); copy.grow(n); input.shrink(n); c.setItem(i, copy); }
        } c.setChanged(); return input;
    }

    /**
     * Presents an IItemHandler as a Container, for reading, extracting and checking placement
     * only.
     */
    private record Handler(IItemHandler handler) implements Container {
        @Override public int getContainerSize() { return handler.getSlots(); }
        @Override public boolean isEmpty() { for (int i=0;i<handler.getSlots();i++) if (!getItem(i).isEmpty()) return false; return true; }
        /**
         * A slot whose contents cannot be extracted (checked by simulating the removal of one
         * item) reads as empty; otherwise a copy is returned.
         */
        @Override public ItemStack getItem(int slot) { return handler.extractItem(slot,1,true).isEmpty()?ItemStack.EMPTY:handler.getStackInSlot(slot).copy(); }
        @Override public ItemStack removeItem(int slot, int n) { return handler.extractItem(slot,n,false); }
        @Override public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot,Integer.MAX_VALUE); }
        @Override public void setItem(int slot, ItemStack item) { throw new UnsupportedOperationException("Use capability insertion rather than replacing another mod's slots"); }
        @Override public void setChanged() {}
        @Override public boolean stillValid(Player p) { return true; }
        /**
         * Placement is checked by simulating the insertion of a single item.
         */
        @Override public boolean canPlaceItem(int i, ItemStack s) { return handler.isItemValid(i,s) && handler.insertItem(i,s.copyWithCount(1),true).isEmpty(); }
        @Override public void clearContent() {}
    }
}
