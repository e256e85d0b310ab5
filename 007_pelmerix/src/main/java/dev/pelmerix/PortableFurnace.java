/*
 * Makes a single-stack item that works as a furnace carried in the inventory. It keeps its three
 * slots (input 0, output 1, fuel 2) in the container component. Burn time, cook progress, last
 * recipe id, fuel duration, total experience and an active flag live in custom data. Using the
 * item on the server opens FurnaceMenu for the slot that holds it. Each server inventory tick
 * reads both components, advances fuel and smelting, writes both back, and refreshes an open
 * FurnaceMenu whose host is this same stack.
 */
package dev.pelmerix;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public final class PortableFurnace extends Item {
    public PortableFurnace() {
        super(new Properties().stacksTo(1));
    }

    public static NonNullList<ItemStack> contents(ItemStack stack) {
        // The list always has three slots. A stack without the container component keeps all three
        // empty.
        var list = NonNullList.withSize(3, ItemStack.EMPTY);
        stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(list);
        return list;
    }

    public static boolean active(ItemStack stack) {
        // A missing tag or key reads as false.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("Active");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The menu gets an inventory slot index: the selected hotbar slot for the main hand,
            // otherwise the offhand slot constant.
            FurnaceMenu.open(serverPlayer, hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void inventoryTick(ItemStack host, Level level, Entity entity, int slot, boolean selected) {
        // Only the server simulates. Client ticks and non-player holders return here without
        // changing anything.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) return;
        var stacks = contents(host);
        var tag = host.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        var burn = tag.getInt("Burn");
        var progress = tag.getInt("Progress");
        var input = new SingleRecipeInput(stacks.get(0));
        var recipe = serverLevel.getRecipeManager().getRecipeFor(RecipeType.SMELTING, input, serverLevel).orElse(null);
        var result = recipe == null ? ItemStack.EMPTY : recipe.value().assemble(input, serverLevel.registryAccess());
        var output = stacks.get(1);
        var id = recipe == null ? "" : recipe.id().toString();
        // Switching to a different recipe, or to none (id ""), throws away partial progress.
        if (!id.equals(tag.getString("Recipe"))) progress = 0;
        // For example, an output of 63 with a result count of 1 fits in a 64-stack, but 64 plus 1
        // does not.
        var fits = !result.isEmpty()
            && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result)
            && output.getCount() + result.getCount() <= output.getMaxStackSize());
        if (burn > 0) burn--;
        // New fuel is used only after the current burn has run out and a smelt can actually
        // proceed, so idle fuel is not wasted.
        if (burn == 0 && fits) {
            var fuel = stacks.get(2);
            var duration = fuel.getBurnTime(RecipeType.SMELTING);
            if (duration > 0) {
                burn = duration;
                tag.putInt("Duration", duration);
                var rest = fuel.getCraftingRemainingItem();
                fuel.shrink(1);
                // When the fuel slot empties, the remainder (such as the bucket left by a lava
                // bucket) takes its place. Otherwise the remainder goes into the inventory or is
                // dropped.
                if (fuel.isEmpty()) stacks.set(2, rest);
                else if (!rest.isEmpty() && !player.getInventory().add(rest)) player.drop(rest, false);
            }
        }
        if (burn > 0 && fits) {
            progress++;
            // With a cooking time of 200, one item finishes after 200 burning ticks with room in
            // the output.
            if (progress >= recipe.value().getCookingTime()) {
                stacks.get(0).shrink(1);
                stacks.set(1, output.isEmpty() ? result : output.copyWithCount(output.getCount() + result.getCount()));
                tag.putFloat("Xp", tag.getFloat("Xp") + recipe.value().getExperience());
                progress = 0;
            }
        } else {
            // When fuel is out but the recipe still fits, progress decays by 2 per tick. When
            // nothing fits, progress resets at once.
            progress = fits ? Math.max(0, progress - 2) : 0;
        }
        tag.putInt("Burn", burn);
        tag.putInt("Progress", progress);
        tag.putString("Recipe", id);
        tag.putBoolean("Active", burn > 0 && fits && !stacks.get(0).isEmpty());
        host.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        host.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks));
        // This is a reference comparison, so only a menu opened on this exact stack instance is
        // refreshed.
        if (player.containerMenu instanceof FurnaceMenu menu && menu.host == host) {
            menu.refresh(
                stacks,
                progress,
                recipe == null ? 200 : recipe.value().getCookingTime(),
                burn,
                tag.getInt("Duration")
            );
        }
    }
}
