/*
 * Shaped crafting recipe that matches like the vanilla one but rejects any grid where a stack
 * still holds contents. The serializer decodes through the vanilla shaped codec and wraps the
 * result in this class. The static content check is shared with the shapeless variant.
 */
package dev.pelmerix;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

public final class SafeShapedRecipe extends ShapedRecipe {
    public SafeShapedRecipe(ShapedRecipe base) {
        super(base.getGroup(), base.category(), base.pattern, base.getResultItem(null), base.showNotification());
    }

    public static boolean emptyContents(CraftingInput input) {
        for (ItemStack stack : input.items()) {
            // A stack fails if it has a positive BankItem amount, a container component with at
            // least one slot, or a non-empty bundle. Because && binds tighter than ||, getSlots is
            // read only when the container component is present.
            if (BankItem.stored(stack) > 0 || stack.has(DataComponents.CONTAINER) && stack.get(DataComponents.CONTAINER).getSlots() > 0
                    || !stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The content check runs first and short-circuits the vanilla pattern match.
        return emptyContents(input) && super.matches(input, level);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return PelmeRix.SAFE_SHAPED.get();
    }

    public static final class Serializer implements RecipeSerializer<SafeShapedRecipe> {
        @Override
        public MapCodec<SafeShapedRecipe> codec() {
            // Encoding needs no conversion because this class is itself a ShapedRecipe.
            return ShapedRecipe.Serializer.CODEC.xmap(SafeShapedRecipe::new, recipe -> recipe);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SafeShapedRecipe> streamCodec() {
            return ShapedRecipe.Serializer.STREAM_CODEC.map(SafeShapedRecipe::new, recipe -> recipe);
        }
    }
}
