/*
 * Stores a miniature-sun power value, clamped to 0..4096, in an item's custom data, and shows it
 * in the tooltip. Right-clicking a SUN factory block with an uncharged item removes that block and
 * puts the block entity's solar item in the hand. Shift-placing a charged item places the
 * miniature_sun machine instead of the item's own block.
 */
package dev.telsaria.solar;

import dev.telsaria.Access;
import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;
import dev.telsaria.PipeOptions;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public final class SolarShieldItem extends BlockItem {
    public SolarShieldItem(FactoryBlock block) {
        super(block, new Properties().stacksTo(1));
    }

    /**
     * Reads from a copy of the custom-data tag. A missing key gives 0, and other item types always
     * give 0.
     */
    public static int power(ItemStack stack) {
        return stack.getItem() instanceof SolarShieldItem
                ? PipeOptions.clamp(stack.getOrDefault(DataComponents.CUSTOM_DATA,
                        CustomData.EMPTY).copyTag().getInt("SolarPower"), 0, 4096)
                : 0;
    }

    /**
     * copyTag returns a copy, so the edited tag must be written back with set. For example, 5000
     * is stored as 4096.
     */
    public static void power(ItemStack stack, int value) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA,
                CustomData.EMPTY).copyTag();
        tag.putInt("SolarPower",
                PipeOptions.clamp(value, 0, 4096));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().getBlockEntity(context.getClickedPos())
                instanceof FactoryEntity be && be.kind == TelsaRia.Kind.SUN) {
            // A charged item cannot pick up a sun, so only uncharged items can.
            if (power(context.getItemInHand()) > 0) return InteractionResult.FAIL;
            // Only the server player changes the world, and only with Access permission. The
            // client still reports success through sidedSuccess.
            if (context.getPlayer() instanceof ServerPlayer player
                    && Access.mayUse(player, player.serverLevel(), context.getClickedPos())) {
                // The solar item is taken from the block entity before its block is removed.
                ItemStack item = be.solarItem();
                player.level().removeBlock(context.getClickedPos(), false);
                player.setItemInHand(context.getHand(), item);
            }
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        return super.useOn(context);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // A null player, for example automated placement, always falls back to the default state.
        return context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                && power(context.getItemInHand()) > 0
                ? TelsaRia.MACHINES.get("miniature_sun").get().getStateForPlacement(context)
                : super.getPlacementState(context);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines,
                                TooltipFlag flag) {
        lines.add(Component.literal("Miniature sun power: " + power(stack)));
    }
}
