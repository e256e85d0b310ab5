/*
 * Works out how to produce a requested item from source stacks and pattern cards, using only
 * copies of the items. It copies the sources into a working stock and takes matching items from
 * it. When the stock runs short, it tries each valid card whose outputs match, recursively obtains
 * that card's ingredients and adds the card's outputs back to the stock. A failed branch restores
 * the stock and steps from snapshots. The result reports success, how much of each source was used
 * and the ordered steps; a shared budget of 256 crafts and a depth limit of 16 bound the search.
 */
package dev.telsaria.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class ProductionPlan {
    /**
     * One crafting action: the single card used, the nine-cell grid it received, and the recipe
     * id, which stays empty for manual patterns.
     */
    public record Step(ItemStack card, List<ItemStack> input, String recipe) {}
    public record Result(boolean ready, List<ItemStack> reserved, List<Step> steps, String error) {}

    /**
     * An entry in the working stock. source is the index into sources, or -1 for items produced
     * while planning.
     */
    private record Unit(ItemStack item, int source) {}

    private final ServerLevel level;
    private final List<ItemStack> cards;
    private List<Unit> stock = new ArrayList<>();
    private List<Step> steps = new ArrayList<>();
    private int budget = 256;
    private String error = "Missing ingredient";

    private ProductionPlan(ServerLevel level, List<ItemStack> cards, List<ItemStack> sources) {
        this.level = level; this.cards = cards;
        for (int n = 0; n < sources.size(); n++) stock.add(new Unit(sources.get(n).copy(), n));
    }

    public static Result plan(
            ServerLevel level, List<ItemStack> cards, List<ItemStack> sources, ItemStack requested, int count) {
        // Requests for nothing, for a count outside 1 to 4096, or with more than 4096 sources are
        // rejected before any search.
        if (requested.isEmpty() || count < 1 || count > 4096 || sources.size() > 4096)
            return new Result(false, List.of(), List.of(), "Invalid request");
        var p = new ProductionPlan(level, cards, sources);
        // Any stack of the requested item counts toward the total, and only success is kept from
        // the returned stacks.
        boolean ok = p.obtain(Ingredient.of(requested.copyWithCount(1)), count, new HashSet<>(), 0) != null;
        var reserved = new ArrayList<ItemStack>();
        // Each source's reserved amount is its original count minus what is still left in the
        // stock for it. A source of 32 with 20 left reserves 12, and this is computed even when
        // planning failed.
        for (int n = 0; n < sources.size(); n++) {
            int index = n;
            int left = p.stock.stream().filter(u -> u.source == index)
                    .mapToInt(u -> u.item.getCount()).sum();
            reserved.add(sources.get(n).copyWithCount(Math.max(0, sources.get(n).getCount() - left)));
        }
        return new Result(ok, List.copyOf(reserved), List.copyOf(p.steps), ok ? "Ready" : p.error);
    }

    private List<ItemStack> obtain(Ingredient ingredient, int count, Set<Integer> path, int depth) {
        // depth counts nested crafts, while budget is shared by the whole plan.
        if (depth > 16 || budget <= 0) { error = "Planning limit or recipe cycle"; return null; }
        var taken = new ArrayList<ItemStack>();
        // Stock is drawn in list order, and units are split so their remainders stay in the stock.
        for (var unit : stock) if (count > 0 && !unit.item.isEmpty() && ingredient.test(unit.item)) {
            int n = Math.min(count, unit.item.getCount());
            taken.add(unit.item.split(n)); count -= n;
        }
        while (count > 0) {
            boolean produced = false;
            // path holds the card indexes already on the current recursion chain, so a card is
            // never used to make its own ingredients.
            for (int index = 0; index < cards.size(); index++) if (!path.contains(index)) {
                var card = cards.get(index);
                var pattern = Pattern.read(card, level.registryAccess());
                pattern.validate(level);
                if (!pattern.valid()) continue;
                if (pattern.outputs.stream().noneMatch(s -> !s.isEmpty() && ingredient.test(s))) continue;
                // craft changes the stock and steps even when it fails partway, so both are saved
                // before each attempt.
                var saved = copyStock(); var savedSteps = new ArrayList<>(steps);
                var next = new HashSet<>(path); next.add(index);
                // One craft may not cover the count, so the outer loop keeps crafting until the
                // stock supplies enough.
                if (craft(card, pattern, next, depth + 1)) { produced = true; break; }
                stock = saved; steps = savedSteps;
                // Once the budget is spent, the remaining cards are not tried.
                if (budget <= 0) break;
            }
            if (!produced) {
                error = budget <= 0 ? "Planning limit or recipe cycle" : "Missing ingredient or encoded pattern";
                return null;
            }
            for (var unit : stock) if (count > 0 && !unit.item.isEmpty() && ingredient.test(unit.item)) {
                int n = Math.min(count, unit.item.getCount());
                taken.add(unit.item.split(n)); count -= n;
            }
        }
        return taken;
    }

    private List<Unit> copyStock() {
        return stock.stream().map(u -> new Unit(u.item.copy(), u.source))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private boolean craft(ItemStack card, Pattern pattern, Set<Integer> path, int depth) {
        // Every attempt costs one unit of budget, whether or not it succeeds.
        if (--budget < 0) return false;
        var grid = new ArrayList<ItemStack>(Collections.nCopies(9, ItemStack.EMPTY));
        String recipe = "";
        if (pattern.manual) {
            for (int n = 0; n < 9; n++) {
                var sample = pattern.inputs.get(n);
                if (sample.isEmpty()) continue;
                // The follow-up check rejects anything that passed the ingredient test but differs
                // from the sample's item or components.
                var obtained = obtain(Ingredient.of(sample.copyWithCount(1)), sample.getCount(), path, depth);
                if (obtained == null || obtained.stream().anyMatch(s -> !ItemStack.isSameItemSameComponents(sample, s)))
                    return false;
                grid.set(n, sample.copy());
            }
            // All declared outputs go into the stock as produced items.
            for (var out : pattern.outputs) if (!out.isEmpty()) stock.add(new Unit(out.copy(), -1));
        } else {
            RecipeHolder<CraftingRecipe> holder = pattern.recipe(level).orElse(null);
            // Special recipes are not planned.
            if (holder == null || holder.value().isSpecial()) return false;
            recipe = holder.id().toString();
            var nativeRecipe = holder.value();
            var ingredients = layout(nativeRecipe);
            for (int n = 0; n < 9; n++) if (!ingredients.get(n).isEmpty()) {
                var obtained = obtain(ingredients.get(n), 1, path, depth);
                if (obtained == null) return false;
                // One item is requested, so the first taken stack holds exactly one.
                grid.set(n, obtained.getFirst().copyWithCount(1));
            }
            var input = CraftingInput.of(3, 3, grid);
            // The filled grid must still match the recipe before its output and remaining items
            // are added to the stock.
            if (!nativeRecipe.matches(input, level)) return false;
            var output = nativeRecipe.assemble(input, level.registryAccess());
            if (output.isEmpty()) return false;
            stock.add(new Unit(output, -1));
            for (var rest : nativeRecipe.getRemainingItems(input)) if (!rest.isEmpty())
                stock.add(new Unit(rest.copy(), -1));
        }
        // A step is appended after the steps for its ingredients, so the list runs in crafting
        // order.
        steps.add(new Step(card.copyWithCount(1), List.copyOf(grid), recipe));
        return true;
    }

    /**
     * Shaped ingredients keep their rows: cell (x, y) goes to x + 3y, so index 3 of a 2x2 recipe
     * (x 1, y 1) lands at 4. Shapeless ingredients fill cells in order, with at most nine kept and
     * empty ones skipped.
     */
    private static List<Ingredient> layout(CraftingRecipe recipe) {
        var result = new ArrayList<Ingredient>(Collections.nCopies(9, Ingredient.EMPTY));
        if (recipe instanceof ShapedRecipe shaped) {
            for (int y = 0; y < shaped.getHeight(); y++) for (int x = 0; x < shaped.getWidth(); x++)
                result.set(x + y * 3, shaped.getIngredients().get(x + y * shaped.getWidth()));
        } else {
            int n = 0;
            for (var ingredient : recipe.getIngredients()) if (!ingredient.isEmpty() && n < 9)
                result.set(n++, ingredient);
        }
        return result;
    }
}
