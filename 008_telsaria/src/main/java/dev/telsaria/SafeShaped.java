/*
 * Wraps a vanilla shaped recipe so that it also fails to match in two cases: when its result
 * places a FactoryBlock whose kind is disabled in Config, and when any grid item still carries
 * stored contents. The serializer reuses the vanilla shaped recipe codec and stream codec and
 * wraps each decoded recipe in SafeShaped. hasPayload is public and static, so other code can run
 * the same contents test.
 */
package dev.telsaria;

import com.mojang.serialization.MapCodec;

import dev.telsaria.solar.SolarShieldItem;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

/** Shaped recipe that refuses disabled machines and ingredients that still carry stored contents. */
public final class SafeShaped extends ShapedRecipe {
    public SafeShaped(ShapedRecipe recipe) {
        super(recipe.getGroup(), recipe.category(), recipe.pattern, recipe.getResultItem(null), recipe.showNotification());
    }

    @Override public boolean matches(CraftingInput input, Level level) {
        ItemStack result = getResultItem(level.registryAccess());
        // The result's kind is checked before any grid item is scanned.
        if (result.getItem() instanceof BlockItem block && block.getBlock() instanceof FactoryBlock factory && !Config.enabled(factory.kind)) return false;
        // One item with stored contents rejects the whole grid, whatever the pattern.
        for (ItemStack stack : input.items()) if (hasPayload(stack, level.registryAccess())) return false;
        return super.matches(input, level);
    }

    public static boolean hasPayload(ItemStack stack, HolderLookup.Provider registries) {
        if (stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY) instanceof CustomData data) {
            CompoundTag tag = data.copyTag();
            // Any non-empty sign of stored state counts as contents: saved item lists, fluid or XP
            // tanks, energy, a deep storage count, production jobs, a storage link, a spawn type,
            // or pipe pending state and fittings or filters. The deep storage count is a string,
            // and the regex matches any digit from 1 to 9, so "0" passes and "120" counts as
            // contents.
            if (tag.contains("Items") && !tag.getCompound("Items").getList("Items", Tag.TAG_COMPOUND).isEmpty()
                || !FluidStack.parseOptional(registries, tag.getCompound("Fluid").getCompound("Fluid")).isEmpty()
                || !FluidStack.parseOptional(registries, tag.getCompound("XP").getCompound("Fluid")).isEmpty()
                || tag.getInt("Energy") > 0 || tag.getCompound("DeepStorage").getString("Count").matches(".*[1-9].*")
                || !tag.getList("ProductionJobs", Tag.TAG_COMPOUND).isEmpty()
                || tag.getCompound("StorageLink").contains("Position")
                || !tag.getString("SpawnType").isEmpty()
                || tag.getCompound("Pipe").getInt("PendingEnergy") > 0 || !tag.getCompound("Pipe").getList("Batch", Tag.TAG_COMPOUND).isEmpty()
                || tag.getCompound("Pipe").contains("PendingItem") || tag.getCompound("Pipe").contains("PendingFluid")
                || tag.getCompound("Pipe").getAllKeys().stream().anyMatch(key -> key.startsWith("Fitting") || key.startsWith("Filter"))) return true;
        }
        // Items with no block entity data can still count as loaded when they are a solar shield
        // with power above zero.
        return stack.getItem() instanceof SolarShieldItem && SolarShieldItem.power(stack) > 0;
    }

    @Override public RecipeSerializer<?> getSerializer() { return TelsaRia.SAFE_SHAPED.get(); }

    public static final class Serializer implements RecipeSerializer<SafeShaped> {
        /**
         * Decoding wraps the vanilla recipe. Encoding needs no conversion because SafeShaped is
         * itself a ShapedRecipe.
         */
        @Override public MapCodec<SafeShaped> codec() { return ShapedRecipe.Serializer.CODEC.xmap(SafeShaped::new, recipe -> recipe); }
        @Override public StreamCodec<RegistryFriendlyByteBuf, SafeShaped> streamCodec() {
            return ShapedRecipe.Serializer.STREAM_CODEC.map(SafeShaped::new, recipe -> recipe);
        }
    }
}
