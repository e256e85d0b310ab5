/*
 * Defines a shaped recipe whose output keeps the data of a standalone cybernetic piece used as an
 * ingredient. assemble first builds the normal result. It then scans the inputs in order, and at
 * the first item that Cybernetics.standalone accepts, it returns that item converted to the
 * result's item type with a count of 1. With no such input, the normal result is returned.
 */
package dev.cybernetics;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class UpgradeRecipe extends ShapedRecipe {
    /**
     * Copies the group, category, pattern, result and notification flag from a shaped recipe that
     * has already been parsed.
     */
    public UpgradeRecipe(ShapedRecipe recipe) {
        super(recipe.getGroup(), recipe.category(), recipe.pattern, recipe.getResultItem(null),
                recipe.showNotification());
    }

    @Override
    public ItemStack assemble(CraftingInput input,
                              HolderLookup.Provider registries) {
        ItemStack result = super.assemble(input, registries);
        for (ItemStack item : input.items()) {
            if (Cybernetics.standalone(item) != null) {
                return item.transmuteCopy(result.getItem(), 1);
            }
        }
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() { return Cybernetics.UPGRADE.get(); }

    public static final class Serializer implements RecipeSerializer<UpgradeRecipe> {
        @Override public MapCodec<UpgradeRecipe> codec() {
            // Both codecs reuse the shaped-recipe formats. Each decoded recipe is wrapped, and
            // each one written back is handled as a plain shaped recipe.
            return ShapedRecipe.Serializer.CODEC.xmap(UpgradeRecipe::new, recipe -> recipe);
        }
        @Override public StreamCodec<RegistryFriendlyByteBuf, UpgradeRecipe> streamCodec() {
            return ShapedRecipe.Serializer.STREAM_CODEC.map(UpgradeRecipe::new, recipe -> recipe);
        }
    }
}
