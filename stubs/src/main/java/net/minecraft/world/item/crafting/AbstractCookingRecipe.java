// Stand-in for Minecraft 1.21.1: a furnace-like recipe: one ingredient, a result, experience and cooking time.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    protected final RecipeType<?> type;
    protected final String group;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final float experience;
    protected final int cookingTime;

    /**
     * This constructor takes no CookingBookCategory. In vanilla, both the constructor and Factory
     * also carry the recipe-book category, exposed through category().
     */
    public AbstractCookingRecipe(RecipeType<?> type, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }

    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override public boolean canCraftInDimensions(int width, int height) { return true; }

    @Override public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    public float getExperience() { return experience; }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override public String getGroup() { return group; }

    public int getCookingTime() { return cookingTime; }

    @Override public RecipeType<?> getType() { return type; }

    public interface Factory<T extends AbstractCookingRecipe> {
        T create(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }
}
