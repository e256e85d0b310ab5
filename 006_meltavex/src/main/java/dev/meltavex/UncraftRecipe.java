/*
 * Turns a lone winged gear chestplate in a crafting grid into two items. matches accepts exactly
 * one such non-creative piece and nothing else. assemble outputs the plain chestplate of the same
 * metal, and getRemainingItems leaves an elytra of the same tier in that piece's slot. Both keep
 * the worn piece's damage as a fraction of its maximum, rescaled to the new item's durability.
 */
package dev.meltavex;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Splits one winged chestplate, alone in the grid, back into its chestplate and its elytra,
 * carrying the wear over to both as a fraction.
 */
public class UncraftRecipe extends CustomRecipe {
    public UncraftRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int wings = 0;
        for (var stack : input.items()) {
            if (stack.isEmpty())
                continue;
            // Any other non-empty stack, including a creative or wingless piece, rejects the whole
            // grid.
            if (stack.getItem() instanceof GearArmor worn && !(worn instanceof CreativeGear) && worn.wings)
                wings++;
            else
                return false;
        }
        return wings == 1;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least one slot fits, since the recipe needs only one item.
        return width * height >= 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        for (var stack : input.items()) {
            if (stack.getItem() instanceof GearArmor worn && worn.wings) {
                var result = stack.transmuteCopy(MeltaVex.item(MeltaVex.METALS[worn.tier - 1] + "_chestplate"), 1);
                // Rounding up keeps wear from vanishing, and the cap leaves at least one point of
                // durability; for example, 50 of 400 worn onto a 300-durability chestplate gives
                // ceil(37.5) = 38.
                result.setDamageValue(Math.min(result.getMaxDamage() - 1,
                        (int) Math.ceil((double) stack.getDamageValue() / stack.getMaxDamage() * result.getMaxDamage())));
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        var remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            if (!(input.getItem(i).getItem() instanceof GearArmor worn) || !worn.wings)
                continue;
            // Both items index their name array by tier - 1, so tier 1 maps to entry 0.
            var elytra = new ItemStack(MeltaVex.item(MeltaVex.TIERS[worn.tier - 1] + "_elytra"));
            elytra.setDamageValue(Math.min(elytra.getMaxDamage() - 1,
                    (int) Math.ceil((double) input.getItem(i).getDamageValue() / input.getItem(i).getMaxDamage() * elytra.getMaxDamage())));
            remaining.set(i, elytra);
        }
        return remaining;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MeltaVex.UNCRAFT.get();
    }
}
