/*
 * Tests the utility items against the shared player and a level prepared by floor. Many of them
 * spend the player's XP points, which the tests read through Util.xp. The items tested are the
 * item magnet, the mob bottle, nature's horn, the XP torch, the wax crayons, the ward lantern and
 * tetherbloom dust. Timed effects are driven by game.tick, and some tests adjust a Config value
 * for a single block of code with with.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.item;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Magnet, mob bottle, nature's horn, XP torch, crayons, ward lantern, tetherbloom dust. */
class UtilityTest extends StandInGameTest {
    static void floor(int radius) {
        // Lays a square of stone at y = 63 reaching radius blocks from the origin in x and z, so
        // items and mobs have ground at y = 64.
        for (BlockPos pos : BlockPos.betweenClosed(-radius, 63, -radius, radius, 63, radius)) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
    }

    @Test
    void magnetPullsItemsForXpUntilItRunsOut() {
        hold("xp_and_item_magnet");
        use();
        // Using the magnet switches it on, stored as the On flag in its tag.
        assertTrue(Util.tag(player.getMainHandItem()).getBoolean("On"));
        ItemEntity item = new ItemEntity(level, 5.5, 64, 0.5, new ItemStack(Blocks.DIRT), 0, 0, 0);
        level.addFreshEntity(item);
        player.giveExperiencePoints(1);
        // With a 5-tick interval, one pull happens within the first 5 ticks and costs the player's
        // only XP point; the next pull finds no XP and switches the magnet off.
        with(Config.MAGNET_INTERVAL, 5, () -> {
            game.tick(5);
            assertTrue(item.getDeltaMovement().x < 0); // toward the player
            assertEquals(0, Util.xp(player));
            game.tick(5);
        });
        assertFalse(Util.tag(player.getMainHandItem()).getBoolean("On")); // no XP left
    }

    @Test
    void mobBottleCapturesReleasesAndShowsItsMob() {
        floor(3);
        Cow cow = mob(EntityType.COW, 1.5, 1.5);
        hold("mob_bottle");
        // Using the bottle on the cow captures it, removes it from the level and marks the held
        // stack as filled.
        assertTrue(player.interactOn(cow, InteractionHand.MAIN_HAND).consumesAction());
        assertTrue(cow.isRemoved() && MobBottle.filled(player.getMainHandItem()));
        var buffers = mc.renderBuffers().bufferSource();
        buffers.clearDrawn();
        mc.getItemRenderer().renderStatic(null, player.getMainHandItem(), ItemDisplayContext.GUI, false, new PoseStack(), buffers, mc.level, 0, 0, 0);
        buffers.endBatch();
        assertEquals(24, buffers.drawn(RenderType.translucent()).size()); // the empty bottle's model
        // Using the filled bottle on the top of (2, 63, 0) releases the cow onto the block above,
        // at (2, 64, 0), and empties the bottle.
        useOn(new BlockPos(2, 63, 0), Direction.UP);
        Cow released = level.getEntitiesOfClass(Cow.class, cow.getBoundingBox().inflate(4)).getFirst();
        assertEquals(new BlockPos(2, 64, 0), released.blockPosition());
        assertFalse(MobBottle.filled(player.getMainHandItem()));
        assertEquals(InteractionResult.PASS, player.interactOn(mob(EntityType.WITHER, 3, 3), InteractionHand.MAIN_HAND)); // bosses refuse
    }

    @Test
    void naturesHornGrowsCropsThenClearsPlantsForXp() {
        BlockPos crop = new BlockPos(2, 64, 0), grass = new BlockPos(-2, 64, 1);
        level.setBlockAndUpdate(crop.below(), Blocks.FARMLAND.defaultBlockState());
        level.setBlockAndUpdate(crop, Blocks.WHEAT.defaultBlockState());
        level.setBlockAndUpdate(grass, Blocks.TALL_GRASS.defaultBlockState());
        player.giveExperiencePoints(5);
        hold("natures_horn");
        use();
        // After 21 ticks of use in growing mode, the wheat has reached age 2 or more and one of
        // the 5 XP points is spent.
        game.tick(21);
        assertTrue(level.getBlockState(crop).getValue(CropBlock.AGE) >= 2);
        assertEquals(4, Util.xp(player));
        // Stops the ongoing use first; using while sneaking then switches the horn to clearing
        // mode, and a plain use starts clearing.
        player.stopUsingItem();
        player.setShiftKeyDown(true);
        use(); // clearing
        player.setShiftKeyDown(false);
        use();
        game.tick(11);
        assertTrue(level.getBlockState(grass).isAir());
        // Clearing removed the tall grass but left the wheat.
        assertTrue(level.getBlockState(crop).is(Blocks.WHEAT));
    }

    @Test
    void xpTorchPlacesTorchesForXp() {
        floor(2);
        // A stone block at (0, 64, 2) gives a wall whose north face can take a wall torch at (0,
        // 64, 1).
        level.setBlockAndUpdate(new BlockPos(0, 64, 2), Blocks.STONE.defaultBlockState());
        hold("xp_torch").grow(2);
        // The first attempt fails with no XP.
        assertEquals(InteractionResult.FAIL, useOn(new BlockPos(1, 63, 0), Direction.UP));
        // 7 points given and 1 left after two torches, so each torch costs 3.
        player.giveExperiencePoints(7);
        useOn(new BlockPos(1, 63, 0), Direction.UP);
        useOn(new BlockPos(0, 64, 2), Direction.NORTH);
        assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).is(PelmeRix.XP_TORCH.get()));
        assertTrue(level.getBlockState(new BlockPos(0, 64, 1)).is(PelmeRix.XP_WALL_TORCH.get()));
        assertEquals(1, Util.xp(player));
        // Three torches were held and two were placed.
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void crayonsDrawRunes() {
        floor(2);
        ItemStack crayon = hold("warding_wax_crayon");
        useOn(new BlockPos(1, 63, 0), Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).is(PelmeRix.WARD_RUNE.get()));
        // The rune drawn on the floor faces south, and the crayon takes 1 point of damage.
        assertEquals(Direction.SOUTH, level.getBlockState(new BlockPos(1, 64, 0)).getValue(BlockStateProperties.HORIZONTAL_FACING));
        assertEquals(1, crayon.getDamageValue());
        hold("tethering_wax_crayon");
        useOn(new BlockPos(-1, 63, 0), Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(-1, 64, 0)).is(PelmeRix.TETHER_RUNE.get()));
    }

    @Test
    void wardLanternStopsHostileNaturalSpawnsAround() {
        floor(2);
        hold("ward_lantern");
        // The lantern goes on top of (1, 63, 0); near is about 20 blocks from it and far about
        // 100.
        useOn(new BlockPos(1, 63, 0), Direction.UP);
        BlockPos near = new BlockPos(20, 64, 20), far = new BlockPos(100, 64, 0);
        // Near the lantern, natural and spawner spawns of a hostile zombie are refused, while a
        // spawn egg zombie and a naturally spawned cow still appear.
        assertNull(EntityType.ZOMBIE.spawn(level, near, MobSpawnType.NATURAL));
        assertNull(EntityType.ZOMBIE.spawn(level, near, MobSpawnType.SPAWNER));
        assertNotNull(EntityType.ZOMBIE.spawn(level, near, MobSpawnType.SPAWN_EGG));
        assertNotNull(EntityType.COW.spawn(level, near, MobSpawnType.NATURAL));
        assertNotNull(EntityType.ZOMBIE.spawn(level, far, MobSpawnType.NATURAL));
        // Once the lantern block is removed, natural zombie spawns near it are allowed again.
        level.setBlockAndUpdate(new BlockPos(1, 64, 0), Blocks.AIR.defaultBlockState());
        assertNotNull(EntityType.ZOMBIE.spawn(level, near, MobSpawnType.NATURAL));
    }

    @Test
    void tetherbloomDustLeadsAnimalsAlongItsTrailToTheBloom() {
        BlockPos bloom = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(bloom.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(bloom, Blocks.OXEYE_DAISY.defaultBlockState());
        hold("tetherbloom_dust").grow(3);
        // Marks the daisy as the bloom; the player then moves 12 blocks east of it.
        useOn(bloom, Direction.UP);
        player.teleportTo(14.5, 64, 0.5);
        game.tick(5);
        // After 5 ticks the trail holds one crumb, read as list type 10 (compound tags) under
        // EverydayTrail.
        assertEquals(1, player.getPersistentData().getCompound("EverydayTrail").getList("Trail", 10).size()); // a crumb, 12 blocks out
        Cow cow = mob(EntityType.COW, 15.5, 3.5);
        // Using the dust on the cow sets it following the trail; within 200 ticks it ends within
        // 2.5 blocks of the bloom.
        player.interactOn(cow, InteractionHand.MAIN_HAND);
        game.tick(200);
        assertTrue(cow.position().distanceTo(Vec3.atBottomCenterOf(bloom)) < 2.5);
        assertEquals(2, player.getMainHandItem().getCount()); // one crumb, one animal
    }
}
