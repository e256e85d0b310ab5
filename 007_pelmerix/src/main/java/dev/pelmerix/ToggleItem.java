/*
 * A magnet item whose use flips the stack's stored "On" flag on the server and shows the new state
 * to the player.
 */
package dev.pelmerix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The XP and item magnet: use switches it on or off ("On"; absent, as when crafted, is off). */
public final class ToggleItem extends Item {
    public ToggleItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            CompoundTag tag = Util.tag(stack);
            // getBoolean reads false when the key is absent, so the first use on a fresh stack
            // turns the magnet on.
            tag.putBoolean("On", !tag.getBoolean("On"));
            Util.store(stack, tag);
            // The true argument shows the message in the action bar rather than in chat.
            player.displayClientMessage(Component.literal(tag.getBoolean("On") ? "Magnet on" : "Magnet off"), true);
        }
        // The client returns success too, so the hand swings while the server does the toggle.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
