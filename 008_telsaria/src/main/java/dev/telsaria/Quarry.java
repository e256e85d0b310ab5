/*
 * Runs one tick of a quarry attached to a FactoryEntity. It first pushes the 27 buffer slots into
 * item handlers on the six neighbouring blocks, and it mines only once every slot is empty.
 * Progress builds up each tick, and each time it reaches the configured threshold, at most one
 * block is broken. The index field walks the area ahead of the machine layer by layer downward.
 * tick returns true when it counted progress or broke a block, and false when it stalled or
 * reached the world bottom.
 */
package dev.telsaria;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** Quarry work: pushes buffered drops into neighbours, then mines the area in front of and below the machine. */
public final class Quarry {
    public final FactoryEntity machine;
    public int index;
    public Quarry(FactoryEntity machine) { this.machine = machine; }

    public boolean tick() {
        ServerLevel level = (ServerLevel) machine.getLevel();
        for (int slot = 0; slot < 27; slot++) {
            ItemStack stack = machine.items.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            for (Direction side : Direction.values()) {
                BlockPos adjacent = machine.getBlockPos().relative(side);
                if (!level.hasChunkAt(adjacent) || !Access.automation(machine.owner, level, machine.getBlockPos(), adjacent)) continue;
                IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, adjacent, side.getOpposite());
                if (handler == null) continue;
                stack = ItemHandlerHelper.insertItemStacked(handler, stack.copy(), false);
                machine.items.setStackInSlot(slot, stack);
                if (stack.isEmpty()) break;
            }
            // A slot that could not be fully emptied stops the tick, so new drops never overwrite
            // leftovers.
            if (!stack.isEmpty()) return false;
        }
        if (!machine.running || !machine.pay(false) || machine.owner == null) return false;
        // Progress grows by speed() each tick, and it is reset to zero once the threshold is
        // reached.
        if ((machine.progress += machine.speed()) < Config.QUARRY_TICKS.get()) return true;
        machine.progress = 0;
        BlockPos origin = machine.getBlockPos();
        Direction facing = machine.getBlockState().getValue(FactoryBlock.FACING);
        Direction side = facing.getClockWise();
        int width = machine.workWidth;
        int depth = machine.workLength;
        int area = width * depth;
        // Up to 64 cells that are air, fluid, unbreakable or hold a block entity can be skipped in
        // one tick, which bounds the work done per tick.
        for (int attempts = 0; attempts < 64; attempts++) {
            int layer = index / area;
            if (origin.getY() - layer - 1 < level.getMinBuildHeight()) return false;
            int cell = index % area;
            // For example, with width 3 and depth 2 the area is 6, so index 7 gives layer 1 and
            // cell 1. That places the target 1 block forward, sideways by 1 % 3 - 3 / 2 = 0
            // (centred on the machine), and 2 blocks below the origin.
            BlockPos target = origin.relative(facing, 1 + cell / width).relative(side, cell % width - width / 2).below(layer + 1);
            if (!level.hasChunkAt(target) || !Access.automation(machine.owner, level, origin, target)) return false;
            BlockState found = level.getBlockState(target);
            if (found.isAir() || !found.getFluidState().isEmpty()) { index++; machine.setChanged(); continue; }
            if (found.getDestroySpeed(level, target) < 0 || level.getBlockEntity(target) != null) { index++; machine.setChanged(); continue; }// unbreakable or has a block entity
            ServerPlayer real = level.getServer().getPlayerList().getPlayer(machine.owner);
            // Breaking needs the owner online or an offline authorisation from PlayerMirrors. The
            // online player, or otherwise a fake player with the owner's UUID, is posted in the
            // break event so other handlers can cancel it.
            if (real == null && !PlayerMirrors.get(level.getServer()).authorisedOffline(machine.owner)) return false;
            Player breaker = real != null ? real : FakePlayerFactory.get(level, new GameProfile(machine.owner, "FactoryQuarry"));
            ItemStack tool = new ItemStack(Items.NETHERITE_PICKAXE);
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, target, found, breaker)).isCanceled()) return false;
            List<ItemStack> drops = Block.getDrops(found, level, target, null, breaker, tool);
            // Drops must fit in the 27 slots, and because the buffer is empty here they are
            // written from slot 0 upward.
            if (drops.size() > 27) return false;
            if (!level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) return false;
            // pay(true) is called only after the block has actually been replaced with air.
            machine.pay(true);
            for (int output = 0; output < drops.size(); output++) machine.items.setStackInSlot(output, drops.get(output));
            index++; machine.setChanged(); return true;
        }
        return false;
    }
}
