/*
 * Shapeless counterpart of the shaped recipe above. It rebuilds a vanilla shapeless recipe's
 * group, category, result and ingredients, then adds the same content check before the vanilla
 * ingredient match.
 */
package dev.pelmerix;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public final class SafeShapelessRecipe extends ShapelessRecipe {
    public SafeShapelessRecipe(ShapelessRecipe base) {
        super(base.getGroup(), base.category(), base.getResultItem(null), base.getIngredients());
    }

    @Override
    public boolean matches(CraftingInput input, Level world) {
        // An empty grid passes the content check, which leaves the decision to vanilla matching.
        return SafeShapedRecipe.emptyContents(input) && super.matches(input, world);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return PelmeRix.SAFE_SHAPELESS.get();
    }

    public static final class Serializer implements RecipeSerializer<SafeShapelessRecipe> {
        @Override
        public MapCodec<SafeShapelessRecipe> codec() {
            // Each call builds a vanilla shapeless serializer to borrow its codec. Decoded recipes
            // are wrapped, and encoding uses them as they are.
            return new ShapelessRecipe.Serializer().codec().xmap(SafeShapelessRecipe::new, recipe -> recipe);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SafeShapelessRecipe> streamCodec() {
            return new ShapelessRecipe.Serializer().streamCodec().map(SafeShapelessRecipe::new, recipe -> recipe);
        }
    }
}
