/*
 * Wraps an ordinary shaped recipe so it still matches by pattern but rejects any grid holding a
 * planet item that is bound or already carries a design. Only unbound, undesigned planet items can
 * be used. Its serializer reuses the vanilla shaped codecs in both directions, turning each
 * decoded recipe into this type.
 */
package dev.cyvaren;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/** A shaped recipe that refuses bound or designed planet items as ingredients. */
public final class PresetRecipe extends ShapedRecipe {
    public PresetRecipe(ShapedRecipe base) {
        // Copies group, category, pattern, result and notification flag from the parsed shaped
        // recipe, reading the result without registry access.
        super(base.getGroup(), base.category(), base.pattern, base.getResultItem(null), base.showNotification());
    }

    @Override public boolean matches(CraftingInput input, Level level) {
        if (!super.matches(input, level)) return false;
        for (ItemStack stack : input.items()) {
            // A single bound or designed planet item anywhere in the grid rejects the whole match,
            // even when the pattern fits.
            if (stack.getItem() instanceof PlanetItem && (PlanetItem.bound(stack) != null || PlanetDesign.read(stack) != null)) return false;
        }
        return true;
    }

    @Override public RecipeSerializer<?> getSerializer() { return CyvaRen.PRESET_RECIPE.get(); }

    public static final class Serializer implements RecipeSerializer<PresetRecipe> {
        /**
         * Decoding wraps the vanilla result in this class; encoding passes the recipe through
         * unchanged because it is already a ShapedRecipe.
         */
        @Override public MapCodec<PresetRecipe> codec() { return ShapedRecipe.Serializer.CODEC.xmap(PresetRecipe::new, r -> r); }
        @Override public StreamCodec<RegistryFriendlyByteBuf, PresetRecipe> streamCodec() { return ShapedRecipe.Serializer.STREAM_CODEC.map(PresetRecipe::new, r -> r); }
    }
}
