// Stand-in for Minecraft 1.21.1: a recipe turning one ingredient into one result.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public abstract class SingleItemRecipe implements Recipe<SingleRecipeInput> {
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final String group;
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;

    public SingleItemRecipe(RecipeType<?> type, RecipeSerializer<?> serializer, String group, Ingredient ingredient, ItemStack result) {
        this.type = type;
        this.serializer = serializer;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override public RecipeType<?> getType() { return type; }

    @Override public RecipeSerializer<?> getSerializer() { return serializer; }

    @Override public String getGroup() { return group; }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override public NonNullList<Ingredient> getIngredients() { return NonNullList.withSize(1, ingredient); }

    @Override public boolean canCraftInDimensions(int width, int height) { return true; }

    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }

    public static class Serializer<T extends SingleItemRecipe> implements RecipeSerializer<T> {
        private final MapCodec<T> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

        protected Serializer(Factory<T> factory) {
            codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.optionalFieldOf("group", "").forGetter(recipe -> recipe.group),
                    Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(recipe -> recipe.ingredient),
                    ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result)
            ).apply(instance, factory::create));
            // The network form goes through the map codec here, unlike Minecraft, which writes
            // group, ingredient and result one after another with their own stream codecs.
            streamCodec = ByteBufCodecs.fromCodecWithRegistries(codec.codec());
        }

        @Override public MapCodec<T> codec() { return codec; }

        @Override public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }

        public interface Factory<T extends SingleItemRecipe> {
            T create(String group, Ingredient ingredient, ItemStack result);
        }
    }
}
