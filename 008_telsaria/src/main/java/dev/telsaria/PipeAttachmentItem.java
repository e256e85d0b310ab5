/*
 * Installs a one-item fitting on a free endpoint side of a pipe, either when the pipe itself is
 * clicked or when a block next to a pipe is clicked. The side is chosen first, then checked again
 * for being free and an endpoint. Only the server writes the fitting and owner, takes the item,
 * syncs the pipe and invalidates the level's pipe network.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public final class PipeAttachmentItem extends Item {
    public final int tier;
    public final boolean extractor;

    public PipeAttachmentItem(int tier, boolean extractor) {
        super(new Properties());
        this.tier = tier;
        this.extractor = extractor;
    }

    @Override
    public InteractionResult useOn(UseOnContext c) {
        Player player = c.getPlayer();
        if (player == null || player.isSpectator()) return InteractionResult.FAIL;
        FactoryEntity pipe = null;
        Direction face = null;
        var clicked = c.getClickedPos();
        if (c.getLevel().getBlockEntity(clicked) instanceof FactoryEntity be && be.kind == TelsaRia.Kind.PIPE) {
            pipe = be;
            // Pick the free endpoint side nearest to where the pipe was clicked.
            double best = Double.MAX_VALUE;
            // Each free endpoint side is scored by the squared distance from the click point to
            // that side's face centre, half a block out from the pipe centre. A click near the top
            // of a pipe picks UP if that side is free.
            for (Direction d : Direction.values()) {
                if (!be.pipe.fittings[d.ordinal()].isEmpty() || !PipeNetwork.endpoint(c.getLevel(), clicked, d)) continue;
                double distance = c.getClickLocation().distanceToSqr(clicked.getCenter().add(d.getStepX() * .5, d.getStepY() * .5, d.getStepZ() * .5));
                if (distance < best) { best = distance; face = d; }
            }
        } else {
            BlockPos pos = clicked.relative(c.getClickedFace());
            if (c.getLevel().getBlockEntity(pos) instanceof FactoryEntity neighbor && neighbor.kind == TelsaRia.Kind.PIPE) {
                pipe = neighbor;
                // The pipe's side facing back toward the clicked block receives the fitting.
                face = c.getClickedFace().getOpposite();
            }
        }
        if (pipe == null || face == null || !pipe.pipe.fittings[face.ordinal()].isEmpty()
            || !PipeNetwork.endpoint(c.getLevel(), pipe.getBlockPos(), face)) return InteractionResult.FAIL;
        if (player instanceof ServerPlayer p) {
            // The player must be allowed to use both the pipe and the block the fitting faces.
            if (!Access.mayUse(p, p.serverLevel(), pipe.getBlockPos()) || !Access.mayUse(p, p.serverLevel(), pipe.getBlockPos().relative(face)))
                return InteractionResult.FAIL;
            pipe.pipe.owner = p.getUUID();
            pipe.pipe.fittings[face.ordinal()] = c.getItemInHand().copyWithCount(1);
            // Creative players keep the item, but a one-count copy is still stored.
            if (!p.isCreative()) c.getItemInHand().shrink(1);
            pipe.sync();
            PipeNetwork.invalidate(c.getLevel());
        }
        // sidedSuccess gives success on the client and consume on the server. The client path
        // changes nothing.
        return InteractionResult.sidedSuccess(c.getLevel().isClientSide());
    }
}
