/*
 * Filters every recipe known to the manager down to those that produce the given item, or with
 * uses set, those that consume it, and returns them in a fixed display order.
 */
package dev.daldalor.browser;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;

public final class RecipeLookup {
    private RecipeLookup() {}

    public static List<RecipeHolder<?>> find(RecipeManager manager, HolderLookup.Provider registries, ItemStack stack, boolean uses) {
        return manager.getRecipes().stream().filter(holder -> {
            var recipe = holder.value();
            // In recipes mode, results are compared by item only, and smithing trim recipes are
            // left out.
            if (!uses) return !(recipe instanceof SmithingTrimRecipe)
                    && ItemStack.isSameItem(recipe.getResultItem(registries), stack);
            // Smithing recipes are matched through their template, base and addition tests and
            // never reach the getIngredients check.
            if (recipe instanceof SmithingRecipe smithing)
                return smithing.isTemplateIngredient(stack)
                        || smithing.isBaseIngredient(stack)
                        || smithing.isAdditionIngredient(stack);
            return recipe.getIngredients().stream().anyMatch(ingredient -> ingredient.test(stack));
        }).sorted(Comparator.<RecipeHolder<?>>comparingInt(holder -> RecipeDisplay.categoryOrder(
                        BuiltInRegistries.RECIPE_TYPE.getKey(holder.value().getType())))
                .thenComparing(holder -> BuiltInRegistries.RECIPE_TYPE.getKey(holder.value().getType()).toString())
                .thenComparingInt(holder -> holder.value() instanceof ShapedRecipe ? 0 : 1)
                .thenComparing(Comparator.<RecipeHolder<?>>comparingLong(holder -> holder.value().getIngredients().stream().filter(ingredient -> !ingredient.isEmpty()).count()).reversed())
                .thenComparing(holder -> holder.id().toString())).toList();
    }
}
