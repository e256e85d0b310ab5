/*
 * Works out whether a recipe can be made from a stock of items, crafting absent ingredients
 * through further crafting recipes, and reports the final stock, the items still needed and the
 * recipe ids in crafting order. plan runs a strict search and, if that fails, a preview search
 * that substitutes supply entries for ingredients it cannot craft, then merges the missing
 * entries. craft and obtain recurse into each other, sharing the instance's stock, missing list,
 * steps and a call budget; obtain snapshots these before each attempt and rolls them back when the
 * attempt does not deliver an item.
 */
package dev.daldalor.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

public final class RecursiveCrafting {
    /**
     * Each entry starts with count 1; plan merges entries with the same item and reason by summing
     * counts.
     */
    public record Missing(ItemStack item, int count, String reason) {}
    /**
     * ready is true only when the strict run crafted a crafting-recipe root.
     */
    public record Result(boolean ready, List<ItemStack> stock, List<Missing> missing, List<String> steps) {}

    private final Level level;
    private final int width;
    private final List<RecipeHolder<?>> recipes;
    /**
     * Not final because obtain replaces the whole list when rolling back a branch.
     */
    private List<ItemStack> stock;
    private final List<Missing> missing = new ArrayList<>();
    private final List<String> steps = new ArrayList<>();
    /**
     * Counts craft calls over the whole run, rolled-back ones included; once negative, every
     * further craft fails.
     */
    private int budget = 256;
    /**
     * When true, obtain substitutes supply entries for ingredients it cannot get, so the tree
     * keeps expanding instead of failing.
     */
    private final boolean preview;

    private RecursiveCrafting(Level level, int width, List<ItemStack> stock, boolean preview) {
        this.preview = preview;
        this.level = level;
        this.width = width;
        this.stock = new ArrayList<>(stock.stream().map(ItemStack::copy).toList());
        // Only non-special crafting recipes that fit the grid are candidates, sorted by id so
        // producers are tried in the same order on every run.
        this.recipes = level.getRecipeManager().getRecipes().stream()
                .filter(h -> h.value() instanceof CraftingRecipe c && !c.isSpecial() && c.canCraftInDimensions(width, width))
                .sorted(Comparator.comparing(h -> h.id().toString())).toList();
    }

    public static Result plan(Level level, int width, RecipeHolder<?> root, List<ItemStack> stock) {
        RecursiveCrafting confirmed = new RecursiveCrafting(level, width, stock, false);
        // A non-crafting root is never crafted; ready stays false and its inputs are checked below
        // instead.
        boolean ready = root.value() instanceof CraftingRecipe && confirmed.craft(root, new HashSet<>(), 0);
        RecursiveCrafting planner = confirmed;
        // Preview trees are best-effort, but an unknown ingredient still needs a representative.
        if (!ready && root.value() instanceof CraftingRecipe) {
            RecursiveCrafting preview = new RecursiveCrafting(level, width, stock, true);
            preview.craft(root, new HashSet<>(), 0);
            // A preview that found nothing to supply adds no information, so the strict run's
            // state is reported.
            if (!preview.missing.isEmpty()) planner = preview;
        }
        // Each non-empty ingredient of a machine recipe claims one item from a copy of the stock;
        // an unclaimed one is reported by its first listed choice, or an empty stack if it lists
        // none, on the strict planner since no preview runs here.
        if (!(root.value() instanceof CraftingRecipe)) {
            List<ItemStack> available = stock.stream().map(ItemStack::copy).toList();
            for (Ingredient ingredient : root.value().getIngredients()) {
                if (ingredient.isEmpty()) continue;
                boolean found = false;
                for (ItemStack item : available) if (!item.isEmpty() && ingredient.test(item)) {
                    item.shrink(1);
                    found = true;
                    break;
                }
                if (!found) {
                    ItemStack[] choices = ingredient.getItems();
                    planner.missing.add(new Missing(choices.length == 0 ? ItemStack.EMPTY : choices[0].copyWithCount(1),
                            1, "Machine input required"));
                }
            }
        }
        // Entries match on reason plus item and components: two separate missing sticks with one
        // reason become one entry of count 2.
        ArrayList<Missing> combined = new ArrayList<>();
        for (Missing m : planner.missing) {
            int found = -1;
            for (int i = 0; i < combined.size(); i++) if (combined.get(i).reason().equals(m.reason())
                    && ItemStack.isSameItemSameComponents(combined.get(i).item(), m.item())) { found = i; break; }
            if (found < 0) combined.add(m);
            else {
                Missing previous = combined.get(found);
                combined.set(found, new Missing(previous.item(), previous.count() + m.count(), previous.reason()));
            }
        }
        return new Result(ready, List.copyOf(planner.stock), List.copyOf(combined), List.copyOf(planner.steps));
    }

    /**
     * Obtains one item per non-empty cell, recording every cell that could not be filled rather
     * than stopping at the first, then assembles the recipe and adds its result and remaining
     * items to stock.
     */
    private boolean craft(RecipeHolder<?> holder, Set<String> path, int depth) {
        String key = holder.id().toString();
        // Depth above 16, an exhausted budget, or a recipe already on the current path, which
        // would be a cycle, ends this branch with a missing entry for the recipe's result.
        if (depth > 16 || --budget < 0 || !path.add(key)) {
            missing.add(new Missing(holder.value().getResultItem(level.registryAccess()).copy(), 1, "Cycle or planning limit"));
            return false;
        }
        CraftingRecipe recipe = (CraftingRecipe) holder.value();
        List<Ingredient> ingredients = CraftingTransfer.layout(recipe, width);
        if (ingredients.isEmpty() || ingredients.stream().allMatch(Ingredient::isEmpty)) {
            // A recipe with no usable layout fails without a missing entry; removing the key keeps
            // path equal to the recipes still being expanded.
            path.remove(key);
            return false;
        }
        ArrayList<ItemStack> grid = new ArrayList<>(Collections.nCopies(width * width, ItemStack.EMPTY));
        boolean ok = true;
        for (int i = 0; i < ingredients.size(); i++) if (!ingredients.get(i).isEmpty()) {
            ItemStack consumed = obtain(ingredients.get(i), path, depth + 1);
            if (consumed.isEmpty()) {
                ItemStack[] choices = ingredients.get(i).getItems();
                missing.add(new Missing(choices.length == 0 ? ItemStack.EMPTY : choices[0].copyWithCount(1), 1,
                        "Supply item or process in its machine"));
                ok = false;
            } else grid.set(i, consumed);
        }
        // The key leaves the path before assembly, so only ancestors block this recipe and sibling
        // branches may use it again.
        path.remove(key);
        if (!ok) return false;
        CraftingInput input = CraftingInput.of(width, width, grid);
        // The cells hold whatever stacks the ingredients accepted, so the recipe is checked again
        // against the real grid; an empty or disabled result also counts as failure.
        if (!recipe.matches(input, level)) return false;
        ItemStack result = recipe.assemble(input, level.registryAccess());
        if (result.isEmpty() || !result.isItemEnabled(level.enabledFeatures())) return false;
        stock.add(result.copy());
        for (ItemStack rest : recipe.getRemainingItems(input)) if (!rest.isEmpty()) stock.add(rest.copy());
        // A step is added only after all its ingredients, so steps list sub-recipes before the
        // recipe that uses them.
        steps.add(key);
        return true;
    }

    /**
     * Returns one item for the ingredient, taken from stock, crafted, or in preview supplied; an
     * empty stack means it could not be had.
     */
    private ItemStack obtain(Ingredient ingredient, Set<String> path, int depth) {
        // Never manufacture a second copy of a material the batch already holds.
        for (ItemStack stack : stock) if (!stack.isEmpty() && ingredient.test(stack)) {
            ItemStack one = stack.copyWithCount(1);
            stack.shrink(1);
            return one;
        }
        // In preview, an ingredient choice that no known recipe produces is reported as a supply item.
        if (preview) for (ItemStack leaf : ingredient.getItems()) if (recipes.stream().noneMatch(h -> ItemStack.isSameItemSameComponents(h.value().getResultItem(level.registryAccess()), leaf))) {
            ItemStack supplied = leaf.copyWithCount(1);
            missing.add(new Missing(supplied.copy(), 1,
                    "Supply this ingredient route; recipe alternatives may also work"));
            return supplied;
        }
        boolean blocked = false;
        for (RecipeHolder<?> holder : recipes) {
            ItemStack result = holder.value().getResultItem(level.registryAccess());
            if (result.isEmpty() || !ingredient.test(result)) continue;
            // Producers already on the path would form a cycle; they are skipped and noted so the
            // preview fallback below is withheld.
            if (path.contains(holder.id().toString())) {
                blocked = true;
                continue;
            }
            // The snapshot holds copies because craft shrinks stock stacks in place; restoring it
            // and cutting missing and steps back to their earlier sizes undoes everything the
            // attempt did, nested missing entries included.
            List<ItemStack> before = stock.stream().map(ItemStack::copy).toList();
            int m = missing.size(), s = steps.size();
            // The path copy keeps the callee's changes from reaching this caller's set; after a
            // successful craft the item comes from the first matching stack, not necessarily the
            // fresh result.
            if (craft(holder, new HashSet<>(path), depth)) for (ItemStack stack : stock) if (!stack.isEmpty() && ingredient.test(stack)) {
                ItemStack one = stack.copyWithCount(1);
                stack.shrink(1);
                return one;
            }
            // Roll back the failed branch.
            stock = new ArrayList<>(before);
            while (missing.size() > m) missing.removeLast();
            while (steps.size() > s) steps.removeLast();
            // Rollback does not restore the budget, so once it runs out no further producers are
            // tried.
            if (budget < 0) break;
        }
        // In preview, fall back to supplying the first choice when no recipe route worked,
        // unless a cycle blocked a route or the planning budget ran out.
        if (preview && !blocked && budget > 0) {
            ItemStack[] choices = ingredient.getItems();
            if (choices.length > 0) {
                ItemStack supplied = choices[0].copyWithCount(1);
                missing.add(new Missing(supplied.copy(), 1,
                        "Supply this ingredient route; recipe alternatives may also work"));
                return supplied;
            }
        }
        // An empty return makes craft record the cell as missing and fail.
        return ItemStack.EMPTY;
    }
}
