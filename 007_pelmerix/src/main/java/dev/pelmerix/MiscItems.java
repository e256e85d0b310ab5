/*
 * Holds two crafting-related pieces: a pestle item and a special recipe that makes a patchwork
 * bed. A damageable pestle grinds the stack in the other hand through the `Hooks.GRINDING`
 * handlers, losing durability with each success. When used as a crafting ingredient it comes back
 * one point more damaged. The recipe matches a row of three wool with at least two different
 * kinds, directly above a row of three planks, and looks up both its result and its serializer by
 * registry entry.
 */
package dev.pelmerix;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class MiscItems {
    public static final class Pestle extends Item {
        /**
         * Only the durable variant can take damage, with a maximum of 4, and the other variant is
         * a plain single-stack item.
         */
        public Pestle(boolean durable) { super(durable ? new Properties().durability(4) : new Properties().stacksTo(1)); }
        /**
         * A non-damageable pestle is consumed by crafting, and a damageable one stays in the grid.
         */
        @Override public boolean hasCraftingRemainingItem(ItemStack stack) { return stack.isDamageableItem(); }
        @Override public ItemStack getCraftingRemainingItem(ItemStack stack) {
            ItemStack result = stack.copyWithCount(1);
            result.setDamageValue(result.getDamageValue() + 1);
            // Starting undamaged, crafts return the pestle at damage 1, 2 and 3. The fourth craft
            // reaches 4, which equals the maximum, so the pestle is used up.
            return result.getDamageValue() >= result.getMaxDamage() ? ItemStack.EMPTY : result;
        }
        // The fired one grinds: the other hand's stack is offered to each Hooks.GRINDING entry; the first result replaces one of it.
        @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack pestle = player.getItemInHand(hand);
            ItemStack input = player.getItemInHand(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            // Client-side calls and non-damageable pestles do nothing, as does an empty other
            // hand.
            if (!(player instanceof ServerPlayer server) || !pestle.isDamageableItem() || input.isEmpty()) return InteractionResultHolder.pass(pestle);
            for (Hooks.Grinding grinding : Hooks.GRINDING) {
                ItemStack result = grinding.grind(input, server);
                if (result.isEmpty()) continue;
                // One input item is removed only after a handler has produced a result. Output
                // that does not fit in the inventory is dropped at the player.
                input.shrink(1);
                if (!player.getInventory().add(result)) player.drop(result, false);
                // Damage goes to the slot of the hand holding the pestle.
                pestle.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
                return InteractionResultHolder.consume(pestle);
            }
            return InteractionResultHolder.pass(pestle);
        }
    }

    public static final class PatchworkRecipe extends CustomRecipe {
        public PatchworkRecipe(CraftingBookCategory category) { super(category); }
        @Override public boolean matches(CraftingInput input, Level level) {
            // Exactly six filled slots are required, and the six-item pattern takes all of them,
            // so no extra items can sit in the grid.
            if (input.width() < 3 || input.height() < 2 || input.ingredientCount() != 6) return false;
            // Every pair of adjacent rows y and y + 1 is tried, but only columns 0 to 2.
            for (int y = 0; y < input.height() - 1; ++y) {
                boolean rows = true;
                String first = "";
                boolean mixed = false;
                for (int x = 0; x < 3; ++x) {
                    ItemStack wool = input.getItem(x, y);
                    ItemStack planks = input.getItem(x, y + 1);
                    if (!wool.is(ItemTags.WOOL) || !planks.is(ItemTags.PLANKS)) { rows = false; break; }
                    String id = BuiltInRegistries.ITEM.getKey(wool.getItem()).toString();
                    // `mixed` turns true once any wool differs from the first column's. For
                    // example red, red, blue matches, but three white wool do not.
                    if (x == 0) first = id;
                    else mixed |= !id.equals(first);
                }
                if (rows && mixed) return true;
            }
            return false;
        }
        @Override public NonNullList<Ingredient> getIngredients() {
            // This list is used for display only and shows red wool, blue wool and any wool over
            // three planks. Matching is done by `matches`, not by this list.
            return NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.RED_WOOL), Ingredient.of(Items.BLUE_WOOL),
                    Ingredient.of(ItemTags.WOOL), Ingredient.of(ItemTags.PLANKS), Ingredient.of(ItemTags.PLANKS), Ingredient.of(ItemTags.PLANKS));
        }
        @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return new ItemStack((ItemLike) PelmeRix.EXTRA.get("patchwork_bed").get()); }
        /**
         * The pattern needs a grid at least three wide and two tall.
         */
        @Override public boolean canCraftInDimensions(int width, int height) { return width >= 3 && height >= 2; }
        @Override public RecipeSerializer<?> getSerializer() { return (RecipeSerializer<?>) PelmeRix.PATCHWORK.get(); }
        @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return new ItemStack((ItemLike) PelmeRix.EXTRA.get("patchwork_bed").get()); }
    }
}
