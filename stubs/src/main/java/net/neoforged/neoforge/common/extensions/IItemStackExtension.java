// Stand-in for NeoForge 21.1: the NeoForge additions to ItemStack, delegating to the item.
package net.neoforged.neoforge.common.extensions;

import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.ItemAbility;

public interface IItemStackExtension {
    private ItemStack self() {
        return (ItemStack) this;
    }

    default boolean canPerformAction(ItemAbility itemAbility) {
        return self().getItem().canPerformAction(self(), itemAbility);
    }

    default InteractionResult onItemUseFirst(UseOnContext context) {
        return self().getItem().onItemUseFirst(self(), context);
    }

    default boolean canElytraFly(LivingEntity entity) {
        return self().getItem().canElytraFly(self(), entity);
    }

    default boolean elytraFlightTick(LivingEntity entity, int flightTicks) {
        return self().getItem().elytraFlightTick(self(), entity, flightTicks);
    }

    @Nullable
    default FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        return self().getItem().getFoodProperties(self(), entity);
    }

    // The item's own burn time, else vanilla's furnace fuel data as far as the items provided here.
    default int getBurnTime(@Nullable RecipeType<?> recipeType) {
        if (self().isEmpty()) return 0;
        int own = self().getItem().getBurnTime(self(), recipeType);
        if (own >= 0) return own;
        Item item = self().getItem();
        return item == Items.COAL ? 1600 : item == Items.LAVA_BUCKET ? 20000 : item == Items.STICK ? 100 : self().is(ItemTags.PLANKS) ? 300 : 0;
    }

    default boolean hasCraftingRemainingItem() {
        return self().getItem().hasCraftingRemainingItem(self());
    }

    default ItemStack getCraftingRemainingItem() {
        return self().getItem().getCraftingRemainingItem(self());
    }

    @Nullable
    default EquipmentSlot getEquipmentSlot() {
        return self().getItem().getEquipmentSlot(self());
    }

    // The stack's own modifiers, else the item's defaults.
    default ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers modifiers = self().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // Returns the modifiers as they stand, whereas NeoForge then posts
        // ItemAttributeModifierEvent so listeners can change them.
        return modifiers.modifiers().isEmpty() ? self().getItem().getDefaultAttributeModifiers(self()) : modifiers;
    }
}
