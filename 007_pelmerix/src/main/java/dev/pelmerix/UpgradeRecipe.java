/*
 * A shaped recipe whose output carries over the data components of a pouch or bank ingredient onto
 * the crafted item.
 */
package dev.pelmerix;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class UpgradeRecipe extends ShapedRecipe {
    public UpgradeRecipe(final ShapedRecipe s) { super(s.getGroup(), s.category(), s.pattern, s.getResultItem(null), s.showNotification()); }
    @Override public ItemStack assemble(final CraftingInput in, final HolderLookup.Provider r) {
        final var result = super.assemble(in, r);
        // The first PouchItem or BankItem found in grid order wins. Its components are copied onto
        // the result item at count 1, so the recipe's own result count is ignored.
        for (final var s : in.items()) if (s.getItem() instanceof PouchItem || s.getItem() instanceof BankItem) return s.transmuteCopy(result.getItem(), 1);
        return result;
    }
    @Override public RecipeSerializer<?> getSerializer() { return PelmeRix.UPGRADE.get(); }
    public static final class Serializer implements RecipeSerializer<UpgradeRecipe> {
        /**
         * Both codecs reuse the shaped recipe format. Decoding wraps the result in an
         * UpgradeRecipe, and encoding passes the UpgradeRecipe through as the ShapedRecipe it
         * extends.
         */
        @Override public MapCodec<UpgradeRecipe> codec() { return ShapedRecipe.Serializer.CODEC.xmap(UpgradeRecipe::new, s -> s); }
        @Override public StreamCodec<RegistryFriendlyByteBuf, UpgradeRecipe> streamCodec() { return ShapedRecipe.Serializer.STREAM_CODEC.map(UpgradeRecipe::new, s -> s); }
    }
}
