/*
 * A shapeless crafting recipe that refuses to match while any block-item ingredient still holds
 * stored items, and otherwise colours its result. A dyed PortableDoppelItem ingredient passes its
 * colour on first, and any dye ingredient then overrides it. The serializer reuses the vanilla
 * shapeless codecs and wraps each decoded recipe in this class.
 */
package dev.telsaria;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public final class PouchRecipe extends ShapelessRecipe {
	public PouchRecipe(ShapelessRecipe r) {
		// Copies every part of the decoded shapeless recipe, so only matching and assembly differ
		// from vanilla.
		super(r.getGroup(), r.category(), r.getResultItem(null), r.getIngredients());
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		for (ItemStack s : input.items()) {
			CustomData data = s.get(DataComponents.BLOCK_ENTITY_DATA);
			if (s.getItem() instanceof BlockItem && data != null
					&& !data.copyTag().getCompound("Items").getList("Items", Tag.TAG_COMPOUND).isEmpty()) {
				return false;
			}
		}
		return super.matches(input, level);
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider lookup) {
		ItemStack result = super.assemble(input, lookup);
		for (ItemStack s : input.items()) {
			if (s.getItem() instanceof PortableDoppelItem) {
				DyedItemColor color = s.get(DataComponents.DYED_COLOR);
				if (color != null) {
					result.set(DataComponents.DYED_COLOR, color);
				}
			}
		}
		// This pass runs after the pouch colour is copied, so a dye wins; with several dyes the
		// last one in grid order wins.
		for (ItemStack s : input.items()) {
			if (s.getItem() instanceof DyeItem dye) {
				result.set(DataComponents.DYED_COLOR,
						new DyedItemColor(dye.getDyeColor().getTextureDiffuseColor(), true));
			}
		}
		return result;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return TelsaRia.POUCH_RECIPE.get();
	}

	public static final class Serializer implements RecipeSerializer<PouchRecipe> {
		@Override
		public MapCodec<PouchRecipe> codec() {
			// Encoding needs no conversion back because PouchRecipe is itself a ShapelessRecipe.
			return new ShapelessRecipe.Serializer().codec().xmap(PouchRecipe::new, r -> r);
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, PouchRecipe> streamCodec() {
			return new ShapelessRecipe.Serializer().streamCodec().map(PouchRecipe::new, r -> r);
		}
	}
}
