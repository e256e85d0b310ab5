/*
 * Makes the pebble both placeable and throwable. Placement is left to BlockItem, while use in the
 * air spawns a Pebble projectile from the player's eyes on the server and spends one pebble from
 * the stack.
 */
package dev.braravia;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The stone pebble: placed on a block like its block; used in the air, thrown. */
public final class PebbleItem extends BlockItem {
    public PebbleItem(Block block) { super(block, new Properties()); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server spawns the entity; the client just returns success below so the hand
        // still swings.
        if (!level.isClientSide) {
            Pebble pebble = new Pebble(Creatures.PEBBLE.get(), level);
            pebble.setOwner(player);
            pebble.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
            // Set before the stack shrinks, so the projectile is given the stack while it still
            // holds the pebble.
            pebble.setItem(stack);
            pebble.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 1.0F);
            level.addFreshEntity(pebble);
        }
        // Runs on both sides so the client's stack count matches at once; creative players keep
        // their pebble.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
