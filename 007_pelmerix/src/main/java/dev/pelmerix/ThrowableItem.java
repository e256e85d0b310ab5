/*
 * Throws a UtilityProjectile that carries one copy of the held item and this item's kind, and uses
 * up one item unless the player is in creative mode.
 */
package dev.pelmerix;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class ThrowableItem extends Item {
    public final int kind;
    public ThrowableItem(final int kind) { super(new Properties()); this.kind = kind; }
    @Override public InteractionResult useOn(final UseOnContext c) {
        // Only kind 2 sends a click on a block on to use, so that kind is thrown even when aimed
        // at a block. Other kinds keep the default block behaviour.
        return kind == 2 && c.getPlayer() != null ? use(c.getLevel(), c.getPlayer(), c.getHand()).getResult() : super.useOn(c);
    }
    @Override public InteractionResultHolder<ItemStack> use(final Level l, final Player p, final InteractionHand hand) {
        final var stack = p.getItemInHand(hand);
        // The projectile, the sound and the item cost all happen on the server only. sidedSuccess
        // still reports success on both sides.
        if (l instanceof final ServerLevel w) {
            final var shot = new UtilityProjectile(w, p, kind);
            shot.setItem(stack.copyWithCount(1));
            shot.shootFromRotation(p, p.getXRot(), p.getYRot(), 0.0F, 1.5F, 1.0F);
            w.addFreshEntity(shot);
            l.playSound(null, p.blockPosition(), SoundEvents.ENDER_PEARL_THROW, SoundSource.PLAYERS, 0.5F, 1.2F);
            if (!p.isCreative()) stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, l.isClientSide);
    }
}
