/*
 * A shaped crafting recipe with two extra refusals: it will not match when its result is a factory
 * block whose kind is switched off in Config, or when more than one grid stack carries a payload.
 * When it assembles, the chosen input stack's components are moved onto the result item. The
 * serializer reuses the vanilla shaped codecs, wraps each decoded recipe in this class and encodes
 * it unchanged.
 */
package dev.telsaria;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/** Shaped upgrade recipe that carries the ingredient's contents over to the result. */
public final class StorageUpgrade extends ShapedRecipe {
    /**
     * Rebuilds the parent from an already parsed ShapedRecipe, so the pattern, group, category,
     * result and notification flag all come from the vanilla data.
     */
    public StorageUpgrade(ShapedRecipe recipe) {
        super(recipe.getGroup(), recipe.category(), recipe.pattern,
                recipe.getResultItem(null), recipe.showNotification());
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack output = getResultItem(level.registryAccess());
        // The Config check runs before the grid is scanned, so a disabled block kind cannot be
        // crafted whatever the ingredients.
        if (output.getItem() instanceof BlockItem item
                && item.getBlock() instanceof FactoryBlock factory
                && !Config.enabled(factory.kind)) return false;
        // Counts payload stacks and stops at the second one. With two payload stacks the counter
        // goes to 2, which is above 1, so the recipe fails and two contents are never merged.
        int payloads = 0;
        for (ItemStack stack : input.items())
            if (SafeShaped.hasPayload(stack, level.registryAccess())
                    && ++payloads > 1) return false;
        return super.matches(input, level);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = super.assemble(input, registries);
        // The first stack with a payload wins, and transmuteCopy carries its components onto the
        // result item with a count of 1.
        for (ItemStack stack : input.items())
            if (SafeShaped.hasPayload(stack, registries))
                return stack.transmuteCopy(result.getItem(), 1);
        // When no stack has a payload, a chest, tank, deep, furnace or pipe factory item in the
        // grid still passes its components on.
        for (ItemStack stack : input.items())
            if (stack.getItem() instanceof BlockItem item
                    && item.getBlock() instanceof FactoryBlock factory
                    && (factory.kind == TelsaRia.Kind.CHEST
                    || factory.kind == TelsaRia.Kind.TANK
                    || factory.kind == TelsaRia.Kind.DEEP
                    || factory.kind == TelsaRia.Kind.FURNACE
                    || factory.kind == TelsaRia.Kind.PIPE))
                return stack.transmuteCopy(result.getItem(), 1);
        // Without either kind of source stack, the plain shaped result is returned.
        return result;
    }

    @Override public RecipeSerializer<?> getSerializer() {
        return TelsaRia.STORAGE_UPGRADE.get();
    }

    public static final class Serializer implements RecipeSerializer<StorageUpgrade> {
        @Override public MapCodec<StorageUpgrade> codec() {
            return ShapedRecipe.Serializer.CODEC.xmap(StorageUpgrade::new, r -> r);
        }
        @Override public StreamCodec<RegistryFriendlyByteBuf, StorageUpgrade> streamCodec() {
            return ShapedRecipe.Serializer.STREAM_CODEC.map(StorageUpgrade::new, r -> r);
        }
    }
}
