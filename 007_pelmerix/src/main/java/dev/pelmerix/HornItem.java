/*
 * A horn that, while held in use, pulses every 20 ticks in growth mode or every 10 ticks in
 * clearing mode. Sneak-use toggles the mode, which is stored as the stack's "Clearing" flag. Each
 * pulse gathers matching blocks around the player, sorts them and handles up to the configured
 * count of them. Each block passes the permission checks in `Hooks`. A pulse that changed at least
 * one block costs a non-creative player one experience point, and using the horn stops once the
 * player's experience falls below one.
 */
package dev.pelmerix;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class HornItem extends Item {
    /**
     * A block tag that extends the clearing targets beyond the built-in flowers, grasses, ferns
     * and dead bush.
     */
    public static final TagKey<Block> CLEARING_TARGETS = TagKey.create(Registries.BLOCK, PelmeRix.id("horn_clearing_targets"));

    public HornItem() { super(new Properties().stacksTo(1)); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                CompoundTag tag = Util.tag(stack);
                // A missing key reads as false, so a fresh horn starts in growth mode.
                tag.putBoolean("Clearing", !tag.getBoolean("Clearing"));
                Util.store(stack, tag);
                player.displayClientMessage(Component.literal(tag.getBoolean("Clearing") ? "Clearing" : "Growth"), true);
            }
            return InteractionResultHolder.success(stack);
        }
        // Starting use is what makes the game call `onUseTick` each tick while the horn is held.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.TOOT_HORN; }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) {
        if (!(user instanceof ServerPlayer player) || !(level instanceof ServerLevel server)) return;
        boolean clearing = Util.tag(stack).getBoolean("Clearing");
        // `remaining` counts down from the 72000-tick duration, so `usedTicks` counts up from 0.
        int usedTicks = 72000 - remaining;
        int cadence = clearing ? 10 : 20;
        // Tick 0 is skipped so a brief tap does nothing. In clearing mode pulses fire at ticks 10,
        // 20, 30 and so on.
        if (usedTicks == 0 || usedTicks % cadence != 0) return;
        if (!player.isCreative() && Util.xp(player) < 1) { player.stopUsingItem(); return; }
        // Growth mode always uses radius 5, and only clearing mode reads the configured radius.
        int radius = clearing ? Config.HORN_RADIUS.get() : 5;
        ArrayList<BlockPos> candidates = new ArrayList<>();
        // The box spans ±radius horizontally and ±2 vertically. The squared-distance test then
        // trims it to a sphere: at radius 5 the corner offset (5, 0, 5) gives 50 > 25 and is
        // skipped. Positions in unloaded chunks are skipped too.
        for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-radius, -2, -radius), player.blockPosition().offset(radius, 2, radius))) {
            if (!server.hasChunkAt(pos) || pos.distSqr(player.blockPosition()) > radius * radius) continue;
            BlockState state = server.getBlockState(pos);
            boolean target = clearing
                    ? state.is(CLEARING_TARGETS) || state.is(BlockTags.SMALL_FLOWERS) || state.is(BlockTags.TALL_FLOWERS)
                    || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN) || state.is(Blocks.DEAD_BUSH)
                    : state.getBlock() instanceof BonemealableBlock;
            // The iterator reuses one mutable position, so each kept position must be copied.
            if (target) candidates.add(pos.immutable());
        }
        // In growth mode crops sort first (key 0) ahead of other growable blocks (key 1). In
        // clearing mode every key is 1. Ties are broken by nearest distance.
        candidates.sort(Comparator.comparingInt((BlockPos pos) -> clearing || !(server.getBlockState(pos).getBlock() instanceof CropBlock) ? 1 : 0)
                .thenComparingDouble(pos -> pos.distSqr(player.blockPosition())));
        int done = 0;
        for (BlockPos pos : candidates) {
            if (done >= Config.HORN_COUNT.get()) break;
            // Refused positions are skipped without counting toward the per-pulse limit.
            if (!Hooks.mayEdit(player, server, pos)) continue;
            BlockState state = server.getBlockState(pos);
            if (clearing) {
                // `breakAllowed` repeats the edit check and also lets break-event listeners
                // cancel, and a cancelled break is skipped.
                if (!Hooks.breakAllowed(player, server, pos)) continue;
                server.destroyBlock(pos, true, player);
                ++done;
                continue;
            }
            // Bone-meal success is a random roll, so a failed attempt uses no bone meal and does
            // not count.
            if (state.getBlock() instanceof BonemealableBlock growable
                    && growable.isValidBonemealTarget(server, pos, state)
                    && growable.isBonemealSuccess(server, server.random, pos, state)) {
                growable.performBonemeal(server, server.random, pos, state);
                // bone meal growth particles and sound
                server.levelEvent(1505, pos, 0);
                ++done;
            }
        }
        // The cost is one point per pulse no matter how many blocks changed, and a pulse that
        // changed nothing is free.
        if (done > 0 && !player.isCreative()) player.giveExperiencePoints(-1);
    }
}
