/*
 * Finds blocks a worker can collect and turns them into item lists. ready judges ripeness by block
 * kind. harvest then clears berries in place, replants an annual crop at its youngest age for one
 * seed, or breaks the block. seedSlot picks an inventory slot that can plant an empty spot, and
 * failures yield -1 or an empty list.
 */
package dev.bratavio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

// Detects ripe crops, harvests them and replants annual crops in place.
public final class WorkerHarvest {
    private WorkerHarvest() { }

    /**
     * Matches an integer property by the name age, so nether wart or cocoa can be aged too;
     * returns null when there is none.
     */
    private static IntegerProperty age(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty number && property.getName().equals("age")) return number;
        }
        return null;
    }

    /**
     * Annuals are the blocks replanted after harvest. Anything with a block entity or with upper
     * and lower halves is excluded.
     */
    private static boolean annual(BlockState s) {
        return !s.hasBlockEntity() && !s.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && (s.getBlock() instanceof CropBlock || s.is(BlockTags.CROPS) || s.is(Blocks.NETHER_WART) || s.is(Blocks.COCOA));
    }

    public static boolean plantable(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item && annual(item.getBlock().defaultBlockState());
    }

    /**
     * The spot and the block under it must be loaded and the spot empty. Returns the first slot
     * whose plant can survive there, or -1.
     */
    public static int seedSlot(ServerLevel level, Container inventory, BlockPos pos) {
        if (!level.hasChunkAt(pos) || !level.hasChunkAt(pos.below()) || !level.isEmptyBlock(pos)) return -1;
        for (int n = 0; n < inventory.getContainerSize(); n++) {
            var stack = inventory.getItem(n);
            if (plantable(stack) && ((BlockItem) stack.getItem()).getBlock().defaultBlockState().canSurvive(level, pos)) return n;
        }
        return -1;
    }

    public static boolean ready(ServerLevel level, BlockPos p, BlockState s) {
        if (s.hasBlockEntity()) return false;
        if (s.getBlock() instanceof SweetBerryBushBlock) return s.getValue(SweetBerryBushBlock.AGE) == 3;
        if ((s.is(Blocks.CAVE_VINES) || s.is(Blocks.CAVE_VINES_PLANT)) && s.getValue(BlockStateProperties.BERRIES)) return true;
        // A stacked plant counts as ready only above a block of its own kind, so the bottom
        // segment stays; in a three-tall stack, the upper two qualify.
        if (s.is(Blocks.SUGAR_CANE) || s.is(Blocks.CACTUS) || s.is(Blocks.BAMBOO))
            return level.hasChunkAt(p.below()) && level.getBlockState(p.below()).is(s.getBlock());
        if (s.is(Blocks.MELON) || s.is(Blocks.PUMPKIN)) {
            // Ready when a horizontal neighbour is the matching attached stem pointing back here:
            // a stem to the east must face WEST. Unloaded neighbours are skipped.
            for (var d : Direction.Plane.HORIZONTAL) {
                var neighbor = p.relative(d);
                if (!level.hasChunkAt(neighbor)) continue;
                var stem = level.getBlockState(neighbor);
                if (stem.is(s.is(Blocks.MELON) ? Blocks.ATTACHED_MELON_STEM : Blocks.ATTACHED_PUMPKIN_STEM)
                        && stem.getValue(AttachedStemBlock.FACING) == d.getOpposite()) return true;
            }
            return false;
        }
        if (!annual(s)) return false;
        // Other annuals are ready at the largest value of their age property; an age ranging 0 to
        // 3 is ready only at 3.
        if (s.getBlock() instanceof CropBlock crop) return crop.isMaxAge(s);
        var age = age(s);
        return age != null && s.getValue(age).equals(age.getPossibleValues().stream().max(Integer::compare).orElse(-1));
    }

    public static List<ItemStack> harvest(ServerLevel level, BlockPos p, BlockState state,
            WorkerGolem worker, Container inventory) {
        // Rechecks the live block so a state read earlier cannot harvest something that has since
        // changed.
        if (!ready(level, p, state) || !level.getBlockState(p).equals(state)) return List.of();
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            if (!level.setBlockAndUpdate(p, state.setValue(SweetBerryBushBlock.AGE, 1))) return List.of();
            // nextInt(2) adds 0 or 1, giving 2 or 3 berries.
            return List.of(new ItemStack(Items.SWEET_BERRIES, 2 + level.getRandom().nextInt(2)));
        }
        if (state.is(Blocks.CAVE_VINES) || state.is(Blocks.CAVE_VINES_PLANT)) {
            if (!level.setBlockAndUpdate(p, state.setValue(BlockStateProperties.BERRIES, false))) return List.of();
            return List.of(new ItemStack(Items.GLOW_BERRIES));
        }
        // Drops are taken from the ripe state before anything changes, with the worker as breaker
        // and no tool.
        var drops = new ArrayList<ItemStack>(Block.getDrops(state, level, p, null, worker, ItemStack.EMPTY));
        if (annual(state)) {
            // The block's pick item is the seed. One seed is paid from the drops first, otherwise
            // from inventory; with neither, nothing is harvested. Three seeds among the drops
            // leave two after shrink(1), and a stack shrunk to zero is removed below.
            var seed = state.getBlock().getCloneItemStack(level, p, state);
            if (seed.isEmpty()) return List.of();
            ItemStack payment = null;
            for (var drop : drops) if (ItemStack.isSameItemSameComponents(seed, drop) && !drop.isEmpty()) { payment = drop; break; }
            int slot = -1;
            if (payment == null) for (int n = 0; n < inventory.getContainerSize(); n++) if (ItemStack.isSameItemSameComponents(seed, inventory.getItem(n))) { slot = n; break; }
            if (payment == null && slot < 0) return List.of();
            var property = age(state);
            var young = state.getBlock() instanceof CropBlock crop ? crop.getStateForAge(0)
                    : property == null ? null : state.setValue(property, property.getPossibleValues().stream().min(Integer::compare).orElse(0));
            // The young state must survive and be placed before the seed is taken, so a failed
            // replant costs nothing.
            if (young == null || !young.canSurvive(level, p) || !level.setBlockAndUpdate(p, young)) return List.of();
            if (payment != null) payment.shrink(1);
            else { inventory.removeItem(slot, 1); inventory.setChanged(); }
        } else if (!level.destroyBlock(p, false, worker)) return List.of();
        drops.removeIf(ItemStack::isEmpty);
        return drops;
    }
}
