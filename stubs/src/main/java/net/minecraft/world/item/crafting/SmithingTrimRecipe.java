// Stand-in for Minecraft 1.21.1: the smithing recipe that trims armour; its result is the base itself (trims are not modelled).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTrimRecipe implements SmithingRecipe {
    final Ingredient template, base, addition;

    public SmithingTrimRecipe(Ingredient template, Ingredient base, Ingredient addition) {
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    @Override public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) { return input.base().copyWithCount(1); }

    /**
     * This stub always returns empty, unlike Minecraft, which builds an example trimmed iron
     * chestplate for display when the trim registries allow it.
     */
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return ItemStack.EMPTY; }

    @Override public boolean isTemplateIngredient(ItemStack stack) { return template.test(stack); }

    @Override public boolean isBaseIngredient(ItemStack stack) { return base.test(stack); }

    @Override public boolean isAdditionIngredient(ItemStack stack) { return addition.test(stack); }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SMITHING_TRIM; }

    public static class Serializer implements RecipeSerializer<SmithingTrimRecipe> {
        private static final MapCodec<SmithingTrimRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("template").forGetter(recipe -> recipe.template),
                Ingredient.CODEC_NONEMPTY.fieldOf("base").forGetter(recipe -> recipe.base),
                Ingredient.CODEC_NONEMPTY.fieldOf("addition").forGetter(recipe -> recipe.addition)
        ).apply(instance, SmithingTrimRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, SmithingTrimRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.template, Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.base,
                Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.addition, SmithingTrimRecipe::new);

        @Override public MapCodec<SmithingTrimRecipe> codec() { return CODEC; }

        @Override public StreamCodec<RegistryFriendlyByteBuf, SmithingTrimRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
