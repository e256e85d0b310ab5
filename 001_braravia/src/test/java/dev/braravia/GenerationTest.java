/*
 * Builds small pieces of terrain by hand, then loads the chunks over them so the mod's features
 * generate, and checks where the new blocks landed. Where a test needs every host to get its ore,
 * with(...) raises the chance to 1.0. find lists matching positions in a box, and besideAny tells
 * whether a position touches one in a list. Together they check both that ores appear and that
 * they appear only by their hosts. The scatter checks are also called directly before anything
 * generates.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Companion and End ores, blooms, sticks and pebbles, and the public scatter checks: generated as chunks load. */
class GenerationTest extends WildTest {
    /** Every position of the given blocks in the box. */
    static List<BlockPos> find(ServerLevel in, BlockPos a, BlockPos b, Block... blocks) {
        List<BlockPos> found = new ArrayList<>();
        // betweenClosed hands back one mutable position that it keeps moving, so each hit is
        // copied with immutable before it is stored.
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) for (Block block : blocks) if (in.getBlockState(pos).is(block)) found.add(pos.immutable());
        return found;
    }

    static boolean besideAny(BlockPos pos, List<BlockPos> hosts) {
        // A Manhattan distance of 1 or less: the host itself or one of its six face neighbours.
        return hosts.stream().anyMatch(h -> h.distManhattan(pos) <= 1);
    }

    @Test
    void companionOresFormAtCoalIronAndCopperOrDiamondAndGold() {
        BlockPos a = new BlockPos(160, -8, 0), b = new BlockPos(175, 20, 15);
        // The box is x 160 to 175 and z 0 to 15, exactly chunk 10, 0, which is loaded below.
        // Deepslate then fills y -8 to -1 and stone fills 0 to 20.
        fill(level, a, b, Blocks.STONE);
        fill(level, a, new BlockPos(175, -1, 15), Blocks.DEEPSLATE);
        // i % 6 picks the host: 0 and 1 coal, 2 iron, 3 copper, 4 diamond, 5 gold.
        Block[] kinds = {Blocks.COAL_ORE, Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.COPPER_ORE, Blocks.DIAMOND_ORE, Blocks.GOLD_ORE};
        List<BlockPos> infusedHosts = new ArrayList<>(), ironHosts = new ArrayList<>(), energeticHosts = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Example i = 4: x = 162 + 0 = 162, y = 2 + 1 * 3 = 5, z = 2 + 1 * 5 = 7, a diamond
            // ore. The 24 hosts span x 162 to 174, y 2 to 17 and z 2, 7 or 12.
            BlockPos host = new BlockPos(162 + i % 4 * 4, 2 + i / 4 * 3, 2 + i % 3 * 5);
            level.setBlock(host, kinds[i % 6].defaultBlockState(), 2);
            (i % 6 < 4 ? infusedHosts : energeticHosts).add(host);
            if (i % 6 == 2) ironHosts.add(host);
        }
        // This deepslate diamond at y -5 makes nine energetic hosts: four diamond, four gold and
        // this one.
        BlockPos deep = new BlockPos(168, -5, 8);
        level.setBlock(deep, Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState(), 2);
        energeticHosts.add(deep);
        with("iron_bonus", 1.0, () -> with("energetic_nearby", 1.0, () -> with("energetic_gold", 1.0, () -> load(level, 10, 0, 10, 0))));
        List<BlockPos> infused = find(level, a, b, BraraVia.block("infused_ore"), BraraVia.block("deepslate_infused_ore"));
        List<BlockPos> energetic = find(level, a, b, BraraVia.block("energetic_ore"), BraraVia.block("deepslate_energetic_ore"));
        assertTrue(infused.stream().allMatch(p -> besideAny(p, infusedHosts)), "infused ore only at coal, iron and copper");
        assertTrue(ironHosts.stream().allMatch(h -> besideAny(h, infused)), "iron always gets its bonus infused ore");
        // Every energetic host gets exactly one ore, so the two counts match.
        assertEquals(energeticHosts.size(), energetic.size(), "one energetic ore at each diamond and gold");
        assertTrue(energetic.stream().allMatch(p -> besideAny(p, energeticHosts)));
        assertEquals(1, find(level, deep.offset(-1, -1, -1), deep.offset(1, 1, 1), BraraVia.block("deepslate_energetic_ore")).size(),
                "deepslate hosts get the deepslate form");
    }

    @Test
    void emblazonedOreFormsAtAncientDebrisInTheNether() {
        ServerLevel nether = dimension(Level.NETHER);
        BlockPos a = new BlockPos(0, 10, 0), b = new BlockPos(15, 30, 15);
        fill(nether, a, b, Blocks.NETHERRACK);
        List<BlockPos> debris = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Debris at (2 + 3i, 12 + 3i, 4 + 2i), from (2, 12, 4) up to (14, 24, 12), all inside
            // chunk 0, 0 and the netherrack.
            debris.add(new BlockPos(2 + i * 3, 12 + i * 3, 4 + i * 2));
            nether.setBlock(debris.getLast(), Blocks.ANCIENT_DEBRIS.defaultBlockState(), 2);
        }
        with("emblazoned_nearby", 1.0, () -> load(nether, 0, 0, 0, 0));
        List<BlockPos> ores = find(nether, a, b, BraraVia.block("emblazoned_ore"));
        assertEquals(5, ores.size(), "one beside (or in place of) each debris");
        assertTrue(ores.stream().allMatch(p -> besideAny(p, debris)));
    }

    @Test
    void endiumVeinsFormInEndStoneAndCrystalOnlyFarOut() {
        ServerLevel end = dimension(Level.END);
        // Two end stone blocks: x 32 to 47 in chunk 2 near the centre, and x 1120 to 1135 in chunk
        // 70, past 1024 blocks out.
        fill(end, new BlockPos(32, 16, 0), new BlockPos(47, 40, 15), Blocks.END_STONE);
        fill(end, new BlockPos(1120, 16, 0), new BlockPos(1135, 40, 15), Blocks.END_STONE);
        load(end, 2, 0, 2, 0);
        load(end, 70, 0, 70, 0);
        Block ore = BraraVia.block("endium_ore"), crystal = BraraVia.block("endium_crystal_ore");
        assertTrue(count(end, new BlockPos(32, 16, 0), new BlockPos(47, 40, 15), ore) > 0);
        assertEquals(0, count(end, new BlockPos(32, 16, 0), new BlockPos(47, 40, 15), crystal), "within 1024 blocks no crystal");
        assertTrue(count(end, new BlockPos(1120, 16, 0), new BlockPos(1135, 40, 15), crystal) > 0);
    }

    @Test
    void bloomsGrowOnGrassInSomeChunks() {
        // Grass over chunks x 0 to 7 and z 20 to 27 (320 / 16 = 20 and 447 >> 4 = 27), 64 chunks
        // in all.
        BlockPos a = new BlockPos(0, 63, 320), b = new BlockPos(127, 63, 447);
        fill(level, a, b, Blocks.GRASS_BLOCK);
        load(level, 0, 20, 7, 27);
        List<BlockPos> blooms = find(level, a.above(), b.above(), BraraVia.block("wardbloom"), BraraVia.block("tetherbloom"));
        assertFalse(blooms.isEmpty());
        // 96 is a loose cap; one chunk in eight of 64 with three tries each comes to about 24.
        assertTrue(blooms.size() < 64 * 3 / 2, "about one chunk in eight, three tries each");
    }

    @Test
    void sticksLieNearTreesAndPebblesNearRockAndShores() {
        BlockPos a = new BlockPos(320, 60, 0), b = new BlockPos(335, 63, 15);
        fill(level, a, b, Blocks.DIRT);
        fill(level, new BlockPos(320, 63, 0), b, Blocks.GRASS_BLOCK);
        // A four-high oak trunk at x 322, z 2 with a 3 by 3 leaf layer on top, then a two-block
        // stone outcrop at z 3, and water over x 321 to 326, z 10 to 15.
        fill(level, new BlockPos(322, 64, 2), new BlockPos(322, 67, 2), Blocks.OAK_LOG);
        fill(level, new BlockPos(321, 68, 1), new BlockPos(323, 68, 3), Blocks.OAK_LEAVES);
        fill(level, new BlockPos(333, 64, 3), new BlockPos(334, 64, 3), Blocks.STONE);
        fill(level, new BlockPos(321, 62, 10), new BlockPos(326, 63, 15), Blocks.WATER);
        BlockPos nearTree = new BlockPos(324, 64, 4), farFromTrees = new BlockPos(334, 64, 14), shore = new BlockPos(325, 64, 9);
        // With true, the spot by the trunk passes and the far corner fails; with false, a spot
        // beside the stone passes.
        assertTrue(SurfaceForageFeature.canScatter(level, nearTree, true));
        assertFalse(SurfaceForageFeature.canScatter(level, farFromTrees, true));
        assertTrue(SurfaceForageFeature.canScatter(level, new BlockPos(332, 64, 5), false), "beside exposed rock");
        // (325, 64, 9) is one block north of the water's edge at z 10; (334, 64, 8) is clear of
        // the water.
        assertTrue(SurfaceForageFeature.canScatterShore(level, shore));
        assertFalse(SurfaceForageFeature.canScatterShore(level, new BlockPos(334, 64, 8)));
        // Chunk 20, 0 covers x 320 to 335 and z 0 to 15, the whole built plot.
        with("forage_attempts", 128, () -> with("shore_attempts", 32, () -> with("shore_density", 1.0, () -> load(level, 20, 0, 20, 0))));
        // Searched over the plot from y 64 to 67, the layers above the grass.
        List<BlockPos> sticks = find(level, a.above(4), b.above(4), BraraVia.block("fallen_stick"));
        List<BlockPos> pebbles = find(level, a.above(4), b.above(4), BraraVia.block("stone_pebble"));
        assertFalse(sticks.isEmpty());
        // Horizontal distance from the trunk at x 322, z 2.
        assertTrue(sticks.stream().allMatch(p -> Math.hypot(p.getX() - 322, p.getZ() - 2) <= 5.0), "within five blocks of the tree");
        assertTrue(pebbles.stream().anyMatch(p -> p.distSqr(new BlockPos(333, 64, 3)) <= 32), "near the rock");
        // A shore pebble lies at z 7 or more, at x 329 or less, and more than √32 from the rock,
        // so it cannot be one of the rock's pebbles.
        assertTrue(pebbles.stream().anyMatch(p -> p.getZ() >= 7 && p.getX() <= 329 && p.distSqr(new BlockPos(333, 64, 3)) > 32), "on the shore");
    }
}
