/*
 * Builds one small oak and its decoys, then ticks until the worker has brought four logs, the axe
 * and one fewer sapling back to the chest. The oak is a four-log trunk with five natural leaves
 * around and above its top and one persistent leaf beside it. A two-log pillar with no leaves
 * stands apart. Three dirt spots take saplings. The checks that follow show the whole trunk and
 * its natural leaves cleared, the persistent leaf and the pillar left alone, the axe worn once per
 * log, and saplings placed with spacing away from home.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** Forestry: trees with natural leaves felled with a borrowed axe, their leaves cleared, saplings planted with spacing. */
class ForestryTest extends Golems {
    /**
     * TREE's trunk fills y 64 to 67. A and B sit side by side on x, so only one of them may take a
     * sapling. NEAR_HOME is one block east and one south of HOME.
     */
    private static final BlockPos TREE = new BlockPos(6, 64, -4), PILLAR = new BlockPos(-4, 64, 4), A = new BlockPos(6, 64, 4),
            B = new BlockPos(7, 64, 4), NEAR_HOME = new BlockPos(3, 64, 1);

    @Test
    void workerFellsTreesClearsTheirLeavesAndReplants() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.IRON_AXE));
        chest.setItem(1, new ItemStack(Items.OAK_SAPLING, 4));
        // Logs at y 64 to 67; top is the log at y 67.
        for (int y = 0; y < 4; y++) level.setBlockAndUpdate(TREE.above(y), Blocks.OAK_LOG.defaultBlockState());
        BlockPos top = TREE.above(3);
        // Five leaves: the four sides of the top log, plus one at y 68 above it.
        for (BlockPos leaf : new BlockPos[] {top.east(), top.west(), top.offset(0, 0, -1), top.south(), top.above()})
            level.setBlockAndUpdate(leaf, Blocks.OAK_LEAVES.defaultBlockState());
        // A persistent leaf one level below the top, west of the trunk; it must survive the
        // felling.
        level.setBlockAndUpdate(top.below().west(), Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
        level.setBlockAndUpdate(PILLAR, Blocks.OAK_LOG.defaultBlockState());
        level.setBlockAndUpdate(PILLAR.above(), Blocks.OAK_LOG.defaultBlockState());
        // Dirt replaces the stone floor under each planting spot, so only these three can hold a
        // sapling.
        for (BlockPos soil : new BlockPos[] {A, B, NEAR_HOME}) level.setBlockAndUpdate(soil.below(), Blocks.DIRT.defaultBlockState());

        // The chest holds four saplings to start, so a count of 3 means exactly one was planted.
        assertTrue(until(2000, () -> chest.countItem(Items.OAK_LOG) == 4 && chest.countItem(Items.IRON_AXE) == 1 && chest.countItem(Items.OAK_SAPLING) == 3),
                worker.status());
        // Checks y 64 to 68, which includes the leaf placed above the top log.
        for (int y = 0; y < 5; y++) assertTrue(level.getBlockState(TREE.above(y)).isAir());
        assertEquals(5, chest.countItem(Items.OAK_LEAVES)); // the natural leaves, not the placed one
        assertTrue(level.getBlockState(top.below().west()).is(Blocks.OAK_LEAVES));
        assertTrue(level.getBlockState(PILLAR.above()).is(Blocks.OAK_LOG)); // no leaves: not a tree
        // Scans every slot, because the axe need not come back to slot 0.
        for (int slot = 0; slot < chest.getContainerSize(); slot++)
            if (chest.getItem(slot).is(Items.IRON_AXE)) assertEquals(4, chest.getItem(slot).getDamageValue()); // worn once a log
        // one sapling on the two neighbouring soils (3x3 spacing), none within 3 blocks of home
        assertEquals(1, (level.getBlockState(A).is(Blocks.OAK_SAPLING) ? 1 : 0) + (level.getBlockState(B).is(Blocks.OAK_SAPLING) ? 1 : 0));
        assertTrue(level.getBlockState(NEAR_HOME).isAir());
    }
}
