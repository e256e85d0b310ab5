// Stand-in for NeoForge 21.1: a menu slot over one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
    }

    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(getContainerSlot(), stack); }
    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(getContainerSlot()); }
    @Override public void set(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(getContainerSlot(), stack); }
    /**
     * Only the stack-free limit is overridden here; NeoForge's SlotItemHandler also overrides the
     * per-stack limit, working it out by a simulated insert into the handler.
     */
    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(getContainerSlot()); }
    @Override public boolean mayPickup(Player player) { return !itemHandler.extractItem(getContainerSlot(), 1, true).isEmpty(); }
    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(getContainerSlot(), amount, false); }
    @Override public void setChanged() { }
}
