/*
 * Turns a recipe holder into an immutable view for a recipe browser: station name and icon, input
 * slots on a grid, a copied output stack, a kind label and a details line. Shaped recipes keep
 * their own width, smithing recipes get three slots filled by testing every registered item, and
 * other recipes wrap onto three columns. The grid and paging helpers split the inputs into 3 × 3
 * pages, and each slot cycles through its alternatives by a seconds counter.
 */
package dev.daldalor.browser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;

public record RecipeDisplay(ResourceLocation id, ResourceLocation category, String station, ItemStack stationIcon, List<Slot> inputs, ItemStack output, String kind, String details) {
    /**
     * The constructor copies every alternative. at picks one by floorMod, so 3 alternatives at
     * second 7 give index 1, negative seconds still land in range, and a slot with no alternatives
     * yields EMPTY.
     */
    public record Slot(int column, int row, List<ItemStack> alternatives) { public Slot { alternatives = alternatives.stream().map(ItemStack::copy).toList(); } public ItemStack at(long seconds) { return alternatives.isEmpty() ? ItemStack.EMPTY : alternatives.get(Math.floorMod(seconds, alternatives.size())); } }

    public static RecipeDisplay of(RecipeHolder<?> holder, HolderLookup.Provider registries) {
        var recipe = holder.value(); var type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        List<Slot> inputs = new ArrayList<>(); String kind="Ingredients"; String details="";
        // Ingredients are placed row by row using the recipe width, so in a 2-wide recipe index 3
        // lands at column 1, row 1.
        if (recipe instanceof ShapedRecipe shaped) { kind="Shaped " + shaped.getWidth() + " × " + shaped.getHeight(); for (int i=0;i<shaped.getIngredients().size();i++) inputs.add(slot(i % shaped.getWidth(), i / shaped.getWidth(), shaped.getIngredients().get(i))); }
        else if (recipe instanceof SmithingRecipe smithing) { kind="Template · Base · Addition";
            // Air is left out, and each remaining item becomes one stack that is tested against
            // the template, base and addition predicates below.
            var stacks = BuiltInRegistries.ITEM.stream().filter(i -> i != Items.AIR).map(ItemStack::new).toList();
            inputs.add(new Slot(0,0,stacks.stream().filter(smithing::isTemplateIngredient).toList())); inputs.add(new Slot(1,0,stacks.stream().filter(smithing::isBaseIngredient).toList())); inputs.add(new Slot(2,0,stacks.stream().filter(smithing::isAdditionIngredient).toList())); details="Retains applicable input components"; }
        else { kind = recipe instanceof ShapelessRecipe ? "Shapeless" : recipe instanceof AbstractCookingRecipe ? "Cooking" : "Ingredients"; int i=0; for (var ingredient : recipe.getIngredients()) { inputs.add(slot(i % 3, i / 3, ingredient)); i++; } }
        // Cooking time is divided by 20 to give seconds, so 200 becomes "10.0 seconds".
        if (recipe instanceof AbstractCookingRecipe cooking) details = String.format(Locale.ROOT, "%.1f seconds · %s XP", cooking.getCookingTime()/20.0, cooking.getExperience());
        ItemStack output=recipe instanceof SmithingTrimRecipe ? ItemStack.EMPTY : recipe.getResultItem(registries).copy();
        // An empty output replaces any details set above, including the cooking line.
        if (output.isEmpty()) details="Result depends on the input; no fixed output provided";
        return new RecipeDisplay(holder.id(), type, station(type), icon(type), List.copyOf(inputs), output, kind, details);
    }
    public int columns() { return inputs.stream().mapToInt(Slot::column).max().orElse(0) + 1; }
    public int rows() { return inputs.stream().mapToInt(Slot::row).max().orElse(0) + 1; }
    /**
     * Counts the 3-column by 3-row blocks needed, rounding up: 4 columns and 1 row give 2 × 1 = 2
     * pages.
     */
    public int inputPages() { return ((columns() + 2) / 3) * ((rows() + 2) / 3); }

    public ItemStack inputAt(int page, int column, int row, long seconds) {
        // Pages run across first. With 4 columns, page 1 maps local column c to grid column 3 + c
        // and local row r to grid row r.
        int x = (page % ((columns() + 2) / 3)) * 3 + column, y = (page / ((columns() + 2) / 3)) * 3 + row;
        // Positions with no slot, such as the gaps after the last ingredient, yield EMPTY.
        return inputs.stream().filter(s -> s.column()==x && s.row()==y).findFirst().map(s -> s.at(seconds)).orElse(ItemStack.EMPTY);
    }
    private static Slot slot(int x,int y,Ingredient ingredient) { return new Slot(x,y,List.of(ingredient.getItems())); }
    /**
     * Any recipe type not listed shows its raw ID as the station name.
     */
    public static String station(ResourceLocation type) { return switch (type.toString()) { case "minecraft:crafting" -> "Crafting Table"; case "minecraft:smelting" -> "Furnace"; case "minecraft:blasting" -> "Blast Furnace"; case "minecraft:smoking" -> "Smoker"; case "minecraft:campfire_cooking" -> "Campfire"; case "minecraft:stonecutting" -> "Stonecutter"; case "minecraft:smithing" -> "Smithing Table"; default -> type.toString(); }; }
    private static ItemStack icon(ResourceLocation type) { return new ItemStack(switch (type.toString()) { case "minecraft:crafting" -> Items.CRAFTING_TABLE; case "minecraft:smelting" -> Items.FURNACE; case "minecraft:blasting" -> Items.BLAST_FURNACE; case "minecraft:smoking" -> Items.SMOKER; case "minecraft:campfire_cooking" -> Items.CAMPFIRE; case "minecraft:stonecutting" -> Items.STONECUTTER; case "minecraft:smithing" -> Items.SMITHING_TABLE; default -> Items.BOOK; }); }
    /**
     * Unknown recipe types take 100, so they sort after the seven listed ones.
     */
    public static int categoryOrder(ResourceLocation type) { return switch (type.toString()) { case "minecraft:crafting" -> 0; case "minecraft:smelting" -> 1; case "minecraft:blasting" -> 2; case "minecraft:smoking" -> 3; case "minecraft:campfire_cooking" -> 4; case "minecraft:stonecutting" -> 5; case "minecraft:smithing" -> 6; default -> 100; }; }
}
