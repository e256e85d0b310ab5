// Stand-in for NeoForge 21.1: the NeoForge additions to Item (tool abilities, elytra flight, food, equip slot...).
package net.neoforged.neoforge.common.extensions;

import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.ItemAbility;

public interface IItemExtension {
    private Item self() {
        return (Item) this;
    }

    // What stays in the crafting grid in place of the stack when it is used in a recipe; by default nothing.
    default boolean hasCraftingRemainingItem(ItemStack stack) {
        return self().getCraftingRemainingItem() != null;
    }

    default ItemStack getCraftingRemainingItem(ItemStack stack) {
        return hasCraftingRemainingItem(stack) ? new ItemStack(self().getCraftingRemainingItem()) : ItemStack.EMPTY;
    }

    default boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return false;
    }

    // Called before the clicked block is used; anything but PASS ends the click.
    default InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    default boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return false;
    }

    // Called each tick of elytra flight; false stops the flight.
    default boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        return false;
    }

    @Nullable
    default FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return stack.get(DataComponents.FOOD);
    }

    @Nullable
    default EquipmentSlot getEquipmentSlot(ItemStack stack) {
        return null;
    }

    default int getMaxDamage(ItemStack stack) {
        return stack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    // -1 leaves the burn time to the fuel data.
    default int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        return -1;
    }

    default ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        return self().getDefaultAttributeModifiers();
    }
}
