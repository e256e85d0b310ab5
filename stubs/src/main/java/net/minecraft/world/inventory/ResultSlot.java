// Stand-in for Minecraft 1.21.1: the crafting result slot; taking from it uses up the grid and leaves the remainders.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        // Vanilla first runs its take-achievements step here (the item's onCraftedBy and the
        // recipe and stat awards); this stub goes straight to using up the grid.
        CraftingInput.Positioned positioned = craftSlots.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        NonNullList<ItemStack> remaining = player.level().getRecipeManager()
                .getRemainingItemsFor(RecipeType.CRAFTING, input, player.level());
        for (int row = 0; row < input.height(); row++) {
            for (int col = 0; col < input.width(); col++) {
                int slot = col + positioned.left() + (row + positioned.top()) * craftSlots.getWidth();
                ItemStack inGrid = craftSlots.getItem(slot);
                ItemStack rest = remaining.get(col + row * input.width());
                if (!inGrid.isEmpty()) {
                    craftSlots.removeItem(slot, 1);
                    inGrid = craftSlots.getItem(slot);
                }
                if (!rest.isEmpty()) {
                    if (inGrid.isEmpty()) {
                        craftSlots.setItem(slot, rest);
                    } else if (ItemStack.isSameItemSameComponents(inGrid, rest)) {
                        rest.grow(inGrid.getCount());
                        craftSlots.setItem(slot, rest);
                    } else if (!this.player.getInventory().add(rest)) {
                        this.player.drop(rest, false);
                    }
                }
            }
        }
    }
}
