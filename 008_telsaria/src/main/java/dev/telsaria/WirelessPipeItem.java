/*
 * A single-stack linker item for tier 3 pipes. Shift-using a pipe while the item is unlinked
 * stores that pipe's position, dimension, identity and the player's UUID in the item's custom
 * data. Shift-using a second pipe installs a copy of the linked item on the clicked face's fitting
 * slot, after destination confirms the link from that pipe. Shift-using the item in air clears the
 * link. destination checks the stored link again on every call and returns null on any failure.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Links a tier 3 sender pipe to a tier 3 target pipe within range. */
public final class WirelessPipeItem extends Item {
    public WirelessPipeItem() { super(new Properties().stacksTo(1)); }

    /**
     * Returns the linked position only if every check holds: the item type, a tier 3 source, all
     * stored keys present, the same dimension, a target that is not the source, within range, in a
     * loaded chunk, a matching tier 3 pipe identity and automation access for the stored owner.
     */
    public static BlockPos destination(ServerLevel world, FactoryEntity source,
                                       ItemStack item) {
        if (!(item.getItem() instanceof WirelessPipeItem) || source.tier != 3)
            return null;
        CompoundTag tag = item.getOrDefault(DataComponents.CUSTOM_DATA,
                CustomData.EMPTY).copyTag();
        if (!tag.contains("Target") || !tag.hasUUID("Identity")
                || !tag.hasUUID("Owner")
                || !tag.getString("Dimension").equals(
                world.dimension().location().toString())) return null;
        BlockPos pos = BlockPos.of(tag.getLong("Target"));
        // The range is compared squared. A range of 16 gives 256, and the cast makes the product a
        // long so large configured ranges do not overflow an int.
        if (pos.equals(source.getBlockPos())
                || source.getBlockPos().distSqr(pos)
                > (long) Config.WIRELESS_RANGE.get() * Config.WIRELESS_RANGE.get()
                || !world.hasChunkAt(pos)
                || !(world.getBlockEntity(pos) instanceof FactoryEntity target
                && target.kind == TelsaRia.Kind.PIPE && target.tier == 3
                && target.identity.equals(tag.getUUID("Identity"))
                && Access.automation(tag.getUUID("Owner"), world,
                source.getBlockPos(), pos))) return null;
        return pos;
    }

    @Override public InteractionResult useOn(UseOnContext c) {
        // PASS lets other interactions run when the player is not sneaking or the clicked block is
        // not a tier 3 pipe.
        if (c.getPlayer() == null || !c.getPlayer().isShiftKeyDown()
                || !(c.getLevel().getBlockEntity(c.getClickedPos())
                instanceof FactoryEntity pipe)
                || pipe.kind != TelsaRia.Kind.PIPE || pipe.tier != 3)
            return InteractionResult.PASS;
        // Only the server changes data. The client falls through to sidedSuccess so the hand swing
        // still shows.
        if (c.getPlayer() instanceof ServerPlayer player) {
            if (!Access.mayUse(player, player.serverLevel(), pipe.getBlockPos()))
                return InteractionResult.FAIL;
            ItemStack item = c.getItemInHand();
            // copyTag works on a copy, so the edits below take effect only through item.set.
            CompoundTag tag = item.getOrDefault(DataComponents.CUSTOM_DATA,
                    CustomData.EMPTY).copyTag();
            // The first link click records the clicked pipe as the target, and nothing is
            // installed yet.
            if (!tag.contains("Target")) {
                tag.putLong("Target", pipe.getBlockPos().asLong());
                tag.putString("Dimension", c.getLevel().dimension()
                        .location().toString());
                tag.putUUID("Identity", pipe.identity);
                tag.putUUID("Owner", player.getUUID());
                item.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                player.displayClientMessage(Component.literal(
                        "Target linked; Shift-use a free sender pipe face"), true);
            } else {
                Direction side = c.getClickedFace();
                // The face must be free, and the link must check out with this pipe as the source,
                // which also rejects installing on the target pipe itself.
                if (!pipe.pipe.fittings[side.ordinal()].isEmpty()
                        || destination(player.serverLevel(), pipe, item) == null)
                    return InteractionResult.FAIL;
                // The stored copy keeps the link data, since destination reads it again later from
                // the fitting.
                pipe.pipe.fittings[side.ordinal()] = item.copyWithCount(1);
                pipe.pipe.owner = player.getUUID();
                if (!player.isCreative()) item.shrink(1);
                // The fitting and owner are changed first, then the client is synced and the
                // level's pipe network is invalidated.
                pipe.sync();
                PipeNetwork.invalidate(c.getLevel());
            }
        }
        return InteractionResult.sidedSuccess(c.getLevel().isClientSide);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level l, Player p,
                                                  InteractionHand hand) {
        if (!p.isShiftKeyDown())
            return InteractionResultHolder.pass(p.getItemInHand(hand));
        // Removing the custom data returns the item to its unlinked state, so the next pipe click
        // records a new target.
        if (!l.isClientSide) p.getItemInHand(hand).remove(DataComponents.CUSTOM_DATA);
        return InteractionResultHolder.sidedSuccess(p.getItemInHand(hand),
                l.isClientSide);
    }
}
