/*
 * A durability-limited item that draws a rune block beside the clicked face, picking the tether or
 * ward rune by the flag given at construction. On the server it checks edit permission and
 * placement, places the block, posts a placement event and undoes the block if that event is
 * cancelled, then wears the item down.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class CrayonItem extends Item {
    private final boolean tether;

    public CrayonItem(boolean tether) {
        super(new Properties().durability(64));
        this.tether = tether;
    }

    @Override
    public InteractionResult useOn(UseOnContext c) {
        // The target is the block next to the clicked face, not the clicked block itself.
        BlockPos pos = c.getClickedPos().relative(c.getClickedFace());
        if (c.getPlayer() instanceof ServerPlayer p) {
            RuneBlock block = tether ? PelmeRix.TETHER_RUNE.get() : PelmeRix.WARD_RUNE.get();
            BlockState state = block.draw(p.getDirection(), p.getRandom());
            if (!Hooks.mayEdit(p, p.serverLevel(), pos)
                    || !p.level().getBlockState(pos).canBeReplaced() || !state.canSurvive(p.level(), pos)) return InteractionResult.FAIL;
            // The snapshot is taken before placing so that a cancelled event can restore whatever
            // was there.
            var snap = BlockSnapshot.create(p.level().dimension(), p.level(), pos);
            p.level().setBlockAndUpdate(pos, state);
            if (NeoForge.EVENT_BUS.post(new BlockEvent
                    .EntityPlaceEvent(snap, p.level().getBlockState(pos.below()), p)).isCanceled()) {
                snap.restore();
                return InteractionResult.FAIL;
            }
            // Creative players use no durability; damage goes to whichever hand holds the crayon.
            if (!p.isCreative()) c.getItemInHand().hurtAndBreak(1, p,
                    c.getHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            return InteractionResult.SUCCESS;
        }
        // Without a server player nothing is placed, yet success is still returned.
        return InteractionResult.SUCCESS;
    }
}
