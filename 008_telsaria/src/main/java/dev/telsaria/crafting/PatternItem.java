/*
 * An item that stores a crafting pattern on its stack. On the server, using it in the air either
 * clears the pattern (while sneaking) or opens PatternMenu on the inventory slot that holds the
 * card. Sneak-using it on a block records that block as the processing machine and the clicked
 * face as the input side. Pattern.read and Pattern.write move the data between the stack and a
 * Pattern object.
 */
package dev.telsaria.crafting;

import dev.telsaria.Access;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class PatternItem extends Item {
    public PatternItem() {
        super(new Properties());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer p) {
            ItemStack held = p.getItemInHand(hand);
            if (p.isShiftKeyDown()) {
                Pattern.clear(held);
            } else {
                // The menu is tied to one inventory slot, so a stack of several cards is split
                // first. One card stays in the hand, and the rest goes back into the inventory, or
                // is dropped by the player when it does not fit.
                if (held.getCount() > 1) {
                    ItemStack one = held.split(1);
                    p.setItemInHand(hand, one);
                    if (!p.getInventory().add(held)) p.drop(held, false);
                }
                // The main hand maps to the selected hotbar index and the offhand to its fixed
                // inventory slot number.
                PatternMenu.open(p, hand == InteractionHand.MAIN_HAND
                        ? p.getInventory().selected : Inventory.SLOT_OFFHAND);
            }
        }
        // The hand is read again here because the split may have replaced the held stack.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() instanceof ServerPlayer p && p.isShiftKeyDown()) {
            // Linking is refused when Access.mayUse denies the player at the clicked position.
            if (!Access.mayUse(p, p.serverLevel(), context.getClickedPos()))
                return InteractionResult.FAIL;
            ItemStack card = context.getItemInHand();
            // Writing changes the whole stack, so a stack of cards is rejected rather than
            // encoding every copy.
            if (card.getCount() > 1) return InteractionResult.FAIL;
            var pattern = Pattern.read(card, p.registryAccess());
            // Linking a machine forces manual mode and stores the dimension and the block's
            // registry id together with the position.
            pattern.manual = true;
            pattern.machine = context.getClickedPos();
            pattern.dimension = p.level().dimension().location().toString();
            pattern.block = BuiltInRegistries.BLOCK.getKey(
                    p.level().getBlockState(pattern.machine).getBlock()).toString();
            pattern.inputSide = context.getClickedFace();
            pattern.write(card, p.registryAccess());
            p.displayClientMessage(Component.literal("Processing machine and input face linked"), true);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
