/*
 * Game test of a worker golem's farming jobs on blocks placed around home: ripe wheat, empty
 * farmland, a ripe berry bush, two-high sugar cane, and a melon with its attached stem. After
 * every yield reaches the chest, it checks what stays in the world. It then adds event bus
 * listeners that cancel one placement and one break, and checks the golem skips those spots and
 * goes on working. The finally block removes the listeners again.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Farming: ripe crops replanted, berries picked, cane cut above its base, attached melons cut, farmland planted from home. */
class FarmingTest extends Golems {
    /**
     * CANE is the upper of two cane blocks, with its base at y 64. MELON gets its stem one block
     * east, facing west toward it.
     */
    private static final BlockPos WHEAT = new BlockPos(4, 64, 3), EMPTY = new BlockPos(0, 64, 3), BERRIES = new BlockPos(6, 64, -3),
            CANE = new BlockPos(-2, 65, -3), MELON = new BlockPos(6, 64, 3);

    @Test
    void workerHarvestsReplantsAndPlants() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 5));
        ripeWheat(WHEAT);
        level.setBlockAndUpdate(EMPTY.below(), Blocks.FARMLAND.defaultBlockState());
        // Age 3 is a ripe bush, and picking is expected to leave it at age 1, as checked below.
        level.setBlockAndUpdate(BERRIES, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 3));
        level.setBlockAndUpdate(CANE.below(), Blocks.SUGAR_CANE.defaultBlockState());
        level.setBlockAndUpdate(CANE, Blocks.SUGAR_CANE.defaultBlockState());
        level.setBlockAndUpdate(MELON, Blocks.MELON.defaultBlockState());
        level.setBlockAndUpdate(MELON.east(), Blocks.ATTACHED_MELON_STEM.defaultBlockState().setValue(AttachedStemBlock.FACING, Direction.WEST));

        // At least 2 berries are required because picking a bush at age 3 gives 2 or 3.
        assertTrue(until(1500, () -> chest.countItem(Items.SUGAR_CANE) == 1 && chest.countItem(Items.MELON) == 1
                && chest.countItem(Items.SWEET_BERRIES) >= 2 && level.getBlockState(EMPTY).is(Blocks.WHEAT)), worker.status());
        assertEquals(0, level.getBlockState(WHEAT).getValue(CropBlock.AGE)); // replanted, paid by the seed it dropped
        // 5 seeds minus the one planted on EMPTY leaves 4, so the replant at WHEAT must have used
        // a seed from the harvest and not from the chest.
        assertEquals(4, chest.countItem(Items.WHEAT_SEEDS)); // one planted from home
        assertEquals(1, level.getBlockState(BERRIES).getValue(SweetBerryBushBlock.AGE));
        assertTrue(level.getBlockState(CANE.below()).is(Blocks.SUGAR_CANE)); // the base stays
        assertTrue(level.getBlockState(MELON).isAir());

        // a canceled placing keeps the farmland empty and the seed at home, a canceled break keeps the crop; the worker moves on
        BlockPos kept = EMPTY.offset(-2, 0, 0), next = new BlockPos(-4, 64, -6), ripe = new BlockPos(8, 64, 6);
        // Placement is canceled only at kept, and breaking only at WHEAT. The same consumer
        // objects are later passed to unregister in the finally block.
        Consumer<BlockEvent.EntityPlaceEvent> places = event -> event.setCanceled(event.getPos().equals(kept));
        Consumer<BlockEvent.BreakEvent> breaks = event -> event.setCanceled(event.getPos().equals(WHEAT));
        NeoForge.EVENT_BUS.addListener(places);
        NeoForge.EVENT_BUS.addListener(breaks);
        try {
            // Both kept and next get farmland. Wheat at next within 300 ticks shows the golem
            // moved past kept, which must stay air while the chest drops to 3 seeds only for the
            // planting at next.
            level.setBlockAndUpdate(kept.below(), Blocks.FARMLAND.defaultBlockState());
            level.setBlockAndUpdate(next.below(), Blocks.FARMLAND.defaultBlockState());
            assertTrue(until(300, () -> level.getBlockState(next).is(Blocks.WHEAT)), worker.status());
            assertTrue(level.getBlockState(kept).isAir());
            assertEquals(3, chest.countItem(Items.WHEAT_SEEDS));
            // kept's farmland becomes stone, so it is no longer a planting spot while the break
            // check runs.
            level.setBlockAndUpdate(kept.below(), Blocks.STONE.defaultBlockState());
            ripeWheat(WHEAT);
            // Harvesting ripe within 300 ticks shows the golem keeps working, while WHEAT, whose
            // break is canceled, must still be at its full age of 7.
            ripeWheat(ripe);
            assertTrue(harvested(ripe, 300), worker.status());
            assertEquals(7, level.getBlockState(WHEAT).getValue(CropBlock.AGE));
        } finally {
            NeoForge.EVENT_BUS.unregister(places);
            NeoForge.EVENT_BUS.unregister(breaks);
        }
    }
}
