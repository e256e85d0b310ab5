/*
 * Checks the mod's buckets in a live level. An infused alloy bucket that takes up a water source
 * turns into a bottomless water bucket, and bottomless buckets pour only while the player has
 * enough XP. The same buckets also empty and fill cauldrons. Both tests work on the single block
 * SPOT and read the player's XP points through Util.xp.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.item;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The alloy bucket turns bottomless; bottomless buckets pour for XP. They drain and fill tanks (cauldrons). */
class BucketTest extends StandInGameTest {
    /**
     * Each test places its water, stone or cauldron on this block; pours land on the block above
     * it.
     */
    static final BlockPos SPOT = new BlockPos(0, 63, 2);

    @Test
    void alloyBucketTakesASourceAndPoursItForXp() {
        level.setBlockAndUpdate(SPOT, Blocks.WATER.defaultBlockState());
        hold("infused_alloy_bucket");
        lookAt(SPOT, Direction.UP);
        use();
        assertTrue(player.getMainHandItem().is(item("bottomless_water_bucket")));
        assertTrue(level.getBlockState(SPOT).isAir());
        level.setBlockAndUpdate(SPOT, Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.FAIL, use()); // no XP
        player.giveExperiencePoints(5);
        use();
        assertEquals(Fluids.WATER, level.getFluidState(SPOT.above()).getType());
        // 5 points given, 4 left, so one water pour costs 1 point.
        assertEquals(4, Util.xp(player));
        hold("bottomless_lava_bucket");
        // Clears the poured water, so the lava pour fails only for lack of XP (4 points left) and
        // not because the spot is taken.
        level.setBlockAndUpdate(SPOT.above(), Blocks.AIR.defaultBlockState());
        assertEquals(InteractionResult.FAIL, use()); // lava costs 8
    }

    @Test
    void bucketsDrainAndFillTanks() {
        level.setBlockAndUpdate(SPOT, Blocks.WATER_CAULDRON.defaultBlockState());
        hold("infused_alloy_bucket");
        useOn(SPOT, Direction.UP);
        assertTrue(level.getBlockState(SPOT).is(Blocks.CAULDRON));
        assertTrue(player.getMainHandItem().is(item("bottomless_water_bucket")));
        hold("bottomless_lava_bucket");
        // 10 points given and 2 left afterwards, so filling the cauldron with lava takes 8, the
        // same as a lava pour.
        player.giveExperiencePoints(10);
        useOn(SPOT, Direction.UP);
        assertTrue(level.getBlockState(SPOT).is(Blocks.LAVA_CAULDRON));
        assertEquals(2, Util.xp(player));
        assertEquals(InteractionResult.FAIL, useOn(SPOT, Direction.UP)); // full
    }
}
