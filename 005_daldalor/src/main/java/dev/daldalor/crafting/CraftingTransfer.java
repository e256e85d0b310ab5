/*
 * Plans how to move items from an inventory into a square crafting grid for one recipe. width and
 * inputs describe a menu's grid, layout turns a recipe into one ingredient per grid cell, and plan
 * matches that layout against the pooled inventory and grid contents. plan uses assign for a
 * backtracking reservation, then replays the placement against copies of the real sources and
 * calls pack to check that leftover grid items fit back into the inventory. plan changes only
 * copies of the stacks it is given, so the caller's lists are left as they were.
 */
package dev.daldalor.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Shared, side-neutral crafting layout and reservation policy.
 */
public final class CraftingTransfer {
    private CraftingTransfer() {}

    /** Planned inventory contents, grid placement and number of crafts. */
    public record Plan(List<ItemStack> inventory, List<ItemStack> grid, int crafts) {}

    /**
     * Prefers the width reported by a station adapter; otherwise a crafting table gives 3, the
     * player inventory gives 2, and any other menu 0, meaning no grid.
     */
    public static int width(AbstractContainerMenu menu) {
        CraftingStations.Access adapter = CraftingStations.adapter(menu);
        return adapter != null ? adapter.daldaLorWidth()
                : menu instanceof CraftingMenu ? 3 : menu instanceof InventoryMenu ? 2 : 0;
    }

    /**
     * Without an adapter, takes the menu's crafting-container slots in menu order, skipping fake
     * or inactive ones, and stops after width squared, so a 3-wide menu yields at most 9 slots and
     * width 0 yields none.
     */
    public static List<Slot> inputs(AbstractContainerMenu menu) {
        CraftingStations.Access adapter = CraftingStations.adapter(menu);
        if (adapter != null) return adapter.daldaLorInputs();
        int w = width(menu);
        if (w == 0) return List.of();
        return menu.slots.stream()
                .filter(slot -> slot.container instanceof CraftingContainer && !slot.isFake() && slot.isActive())
                .limit((long) w * w).toList();
    }

    /** Resolves shaped or shapeless ingredients into a width-by-width grid, or an empty list if they do not fit. */
    public static List<Ingredient> layout(CraftingRecipe recipe, int width) {
        // Rejecting recipes larger than the grid first guarantees the shaped loop below never
        // writes past index width*width - 1.
        if (!recipe.canCraftInDimensions(width, width)) return List.of();
        ArrayList<Ingredient> result = new ArrayList<>(Collections.nCopies(width * width, Ingredient.EMPTY));
        // Shaped recipes are anchored top-left: a 2-by-2 recipe in a 3-wide grid sends its
        // ingredient 3 (row 1, column 1) to grid index 1*3+1 = 4.
        if (recipe instanceof ShapedRecipe shaped) {
            for (int y = 0; y < shaped.getHeight(); y++)
                for (int x = 0; x < shaped.getWidth(); x++)
                    result.set(y * width + x, shaped.getIngredients().get(y * shaped.getWidth() + x));
        } else {
            // Shapeless ingredients fill consecutive cells, skipping empty ones; more non-empty
            // ingredients than cells gives an empty list.
            int i = 0;
            for (Ingredient ingredient : recipe.getIngredients()) {
                if (!ingredient.isEmpty()) {
                    if (i == result.size()) return List.of();
                    result.set(i++, ingredient);
                }
            }
        }
        return result;
    }

    /**
     * Without slot rules, leftover grid items are packed into the inventory with a flat 64 per
     * stack besides the item's own maximum.
     */
    public static Plan plan(CraftingRecipe recipe, int width, List<ItemStack> inventory, List<ItemStack> grid, boolean maximum) {
        return plan(recipe, width, inventory, grid, maximum, null);
    }

    /**
     * Returns null when the recipe does not fit, grid is not width squared, the recipe has no real
     * ingredients, or no craft count can be both reserved and have its leftovers packed back.
     */
    public static Plan plan(CraftingRecipe recipe, int width, List<ItemStack> inventory, List<ItemStack> grid, boolean maximum, List<Slot> rules) {
        List<Ingredient> ingredients = layout(recipe, width);
        if (ingredients.isEmpty() || grid.size() != width * width) return null;
        // Grid contents join the pool, merged by item and components, so items already in the grid
        // count as available.
        ArrayList<ItemStack> pool = new ArrayList<>();
        for (ItemStack stack : inventory) add(pool, stack);
        for (ItemStack stack : grid) add(pool, stack);
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) if (!ingredients.get(i).isEmpty()) order.add(i);
        if (order.isEmpty()) return null;
        // Cells whose ingredient matches the fewest pool stack types are tried first, which
        // narrows the backtracking early.
        order.sort(Comparator.comparingLong(index -> pool.stream().filter(ingredients.get(index)::test).count()));

        // Each cell receives count items, one per craft, so count is the number of crafts; maximum
        // starts at 64 and the first count that works wins. Example: four plank cells and 10
        // planks fail at 3 (12 needed) and succeed at 2.
        for (int count = maximum ? 64 : 1; count >= 1; count--) {
            // Fresh copies for each attempt, because assign shrinks pool stacks in place.
            List<ItemStack> remaining = pool.stream().map(ItemStack::copy).toList();
            ArrayList<ItemStack> placed = new ArrayList<>(Collections.nCopies(width * width, ItemStack.EMPTY));
            // A one-element array lets every recursive call decrement one shared counter; after
            // 20000 steps this count is abandoned.
            int[] budget = {20000};
            if (!assign(ingredients, order, 0, count, remaining, placed, budget)) continue;
            ArrayList<ItemStack> returned = new ArrayList<>(inventory.stream().map(ItemStack::copy).toList());
            ArrayList<ItemStack> oldGrid = new ArrayList<>(grid.stream().map(ItemStack::copy).toList());
            // Make source accounting mirror placement instead of relying solely on the search result.
            for (ItemStack item : placed) {
                if (item.isEmpty()) continue;
                int needed = item.getCount();
                // Placed items are drawn from the old grid first, then the inventory; since the
                // pool was built from exactly these stacks, any shortfall is thrown rather than
                // ignored.
                for (ItemStack source : oldGrid) if (ItemStack.isSameItemSameComponents(source, item)) {
                    int n = Math.min(needed, source.getCount());
                    source.shrink(n);
                    needed -= n;
                }
                for (ItemStack source : returned) if (needed > 0 && ItemStack.isSameItemSameComponents(source, item)) {
                    int n = Math.min(needed, source.getCount());
                    source.shrink(n);
                    needed -= n;
                }
                if (needed != 0) throw new IllegalStateException("Ingredient reservation mismatch");
            }
            // Whatever remains in the old grid must fit into the inventory copy, or the next
            // smaller count is tried.
            if (!pack(oldGrid, returned, rules)) continue;
            return new Plan(returned, placed, count);
        }
        return null;
    }

    /** Dry-run the vanilla container membership and maximum-size rules for every residual item type. */
    public static boolean pack(List<ItemStack> items, List<ItemStack> result, List<Slot> rules) {
        // Fills result in place: pass 0 tops up stacks of the same item and components, pass 1
        // uses empty slots. rules, when given, is indexed like result. Returns false at the first
        // item that cannot be fully placed, leaving result partly filled.
        for (ItemStack source : items) {
            ItemStack rest = source.copy();
            for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
                for (int i = 0; i < result.size() && !rest.isEmpty(); i++) {
                    ItemStack current = result.get(i);
                    // Example: placing 50 items with a matching stack of 40 (max 64) at index 2,
                    // pass 0 adds 24 there and pass 1 puts the other 26 in the first empty slot
                    // that accepts them.
                    if (pass == 0 && current.isEmpty() || pass == 1 && !current.isEmpty()) continue;
                    if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, rest)) continue;
                    if (rules != null && !rules.get(i).mayPlace(rest)) continue;
                    int capacity = Math.min(rest.getMaxStackSize(), rules == null ? 64 : rules.get(i).getMaxStackSize(rest));
                    // n is zero or negative when a slot is full or its limit is below its current
                    // count, so such slots are skipped.
                    int n = Math.min(rest.getCount(), capacity - current.getCount());
                    if (n <= 0) continue;
                    if (current.isEmpty()) result.set(i, rest.copyWithCount(n));
                    else current.grow(n);
                    rest.shrink(n);
                }
            }
            if (!rest.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Depth-first backtracking in slot order: each cell takes count items from one pool stack that
     * matches, holds enough and can stack to count; on failure the stack is restored and the cell
     * cleared before the next stack. Gives up once the shared budget goes negative.
     */
    private static boolean assign(List<Ingredient> ingredients, List<Integer> order, int at, int count,
                                  List<ItemStack> pool, List<ItemStack> placed, int[] budget) {
        if (at == order.size()) return true;
        if (--budget[0] < 0) return false;
        int slot = order.get(at);
        for (ItemStack stack : pool) {
            if (stack.getCount() < count || stack.getMaxStackSize() < count || !ingredients.get(slot).test(stack)) continue;
            placed.set(slot, stack.copyWithCount(count));
            stack.shrink(count);
            if (assign(ingredients, order, at + 1, count, pool, placed, budget)) return true;
            stack.grow(count);
            placed.set(slot, ItemStack.EMPTY);
        }
        return false;
    }

    /**
     * Adds a copy for a new item type, so growing merged stacks never alters the caller's stacks;
     * empty stacks are ignored.
     */
    private static void add(List<ItemStack> pool, ItemStack stack) {
        if (stack.isEmpty()) return;
        for (ItemStack existing : pool) if (ItemStack.isSameItemSameComponents(existing, stack)) {
            existing.grow(stack.getCount());
            return;
        }
        pool.add(stack.copy());
    }
}
