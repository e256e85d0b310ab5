/*
 * Defines a grinding recipe as a single-item recipe bound to the mod's grinding type and
 * serializer. It reuses the vanilla single-item serializer to read the ingredient, group and
 * result.
 */
package dev.telsaria;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** Single-input recipe used by the grinding machine. */
public final class GrindingRecipe extends SingleItemRecipe {
    public GrindingRecipe(String group, Ingredient ingredient, ItemStack result) {
        // Raw casts fit the registered holders to SingleItemRecipe's generic constructor
        // parameters.
        super((RecipeType) TelsaRia.GRINDING_TYPE.get(), (RecipeSerializer) TelsaRia.GRINDING_RECIPE.get(), group, ingredient, result);
    }
    /**
     * Only the ingredient is tested; the level plays no part in matching.
     */
    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }
    @Override public ItemStack getToastSymbol() { return new ItemStack((ItemLike) TelsaRia.CONTENT.get("grinding_machine").get()); }
    public static final class Serializer extends SingleItemRecipe.Serializer<GrindingRecipe> { public Serializer() { super(GrindingRecipe::new); } }
}
