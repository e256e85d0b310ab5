// Stand-in for Minecraft 1.21.1: a recipe matched against an input.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    /** What stays in the grid after crafting: each ingredient's crafting remainder. */
    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.getItem().hasCraftingRemainingItem(stack)) remaining.set(i, stack.getItem().getCraftingRemainingItem(stack));
        }
        return remaining;
    }

    /** The icon of the recipe's unlock toast; toasts are not drawn here. */
    default ItemStack getToastSymbol() {
        return ItemStack.EMPTY;
    }

    /** The ingredients as the recipe book lays them out; by default none. */
    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    /** Whether the result is computed by code (not shown in recipe books). */
    default boolean isSpecial() {
        return false;
    }

    default boolean showNotification() {
        return true;
    }

    default String getGroup() {
        return "";
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
