package dev.meltavex;

import static dev.meltavex.CombatTest.hold;
import static dev.meltavex.WandTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Vein mining, fuzzy/precise matching, hammer paxel, banked XP and the ore bonus. */
class MiningTest extends StandInGameTest {
    /**
     * Three blocks in front of the player along +z.
     */
    static final BlockPos FRONT = new BlockPos(0, 64, 3);
    /**
     * Covers every block these tests touch, so orb and drop counts take in everything that falls.
     */
    static final AABB AREA = new AABB(-6, 56, -6, 7, 72, 10);

    /** Digs a block through as the client reports it: start on a face, then stop. */
    static void mine(BlockPos pos, Direction face) {
        // 320 is passed as the world's build-height limit and 0 as the action sequence.
        player.gameMode.handleBlockBreakAction(pos, Action.START_DESTROY_BLOCK, face, 320, 0);
        player.gameMode.handleBlockBreakAction(pos, Action.STOP_DESTROY_BLOCK, face, 320, 0);
    }

    static int broken(BlockPos a, BlockPos b) {
        return WandTest.count(Blocks.AIR, a, b);
    }

    /** A 3x3x3 cube of {@code block} behind the front block; mines the front with the vein key held or not. */
    static int vein(Block block, boolean held) {
        // A 3 × 3 × 3 cube of 27 blocks whose near face holds FRONT.
        BlockPos a = FRONT.offset(-1, -1, 0), b = FRONT.offset(1, 1, 2);
        fill(block, a, b);
        key(GLFW.GLFW_KEY_GRAVE_ACCENT, held);
        // One tick so the server sees the vein key state before the dig.
        game.tick();
        mine(FRONT, Direction.NORTH);
        return broken(a, b);
    }

    static void difficulty(Difficulty difficulty) {
        game.server().setDifficulty(difficulty, true);
    }

    @Test
    void veinMiningBreaksTheSameBlocksUpToTheDifficultyLimit() {
        hold("infused_alloy_pickaxe");
        try {
            assertEquals(1, vein(Blocks.IRON_ORE, false));
            // The 27-block cube is capped by the difficulty limit: 4 on normal, 8 on easy, none on
            // hard.
            assertEquals(4, vein(Blocks.IRON_ORE, true)); // normal
            difficulty(Difficulty.EASY);
            assertEquals(8, vein(Blocks.IRON_ORE, true));
            // Only blocks tagged vein_mineable vein; the config switch turns it off.
            assertEquals(1, vein(Blocks.COPPER_BLOCK, true));
            with(Config.VEIN, false, () -> assertEquals(1, vein(Blocks.IRON_ORE, true)));
            // Logs vein with a pickaxe only on easy; hard has no veining at all.
            assertEquals(8, vein(Blocks.OAK_LOG, true));
            difficulty(Difficulty.NORMAL);
            assertEquals(1, vein(Blocks.OAK_LOG, true));
            difficulty(Difficulty.HARD);
            assertEquals(1, vein(Blocks.IRON_ORE, true));
        } finally {
            key(GLFW.GLFW_KEY_GRAVE_ACCENT, false);
            game.tick();
        }
    }

    @Test
    void hTogglesFuzzyAndPreciseMatching() {
        hold("infused_alloy_pickaxe");
        BlockPos a = FRONT.offset(-1, -1, 0), b = FRONT.offset(1, 1, 2);
        difficulty(Difficulty.EASY);
        try {
            // Starts fuzzy; H is pressed once per round, so two rounds leave it as it started.
            for (boolean fuzzy : new boolean[] {true, false}) {
                fill(Blocks.DEEPSLATE_IRON_ORE, a, b);
                level.setBlockAndUpdate(FRONT, Blocks.IRON_ORE.defaultBlockState());
                level.setBlockAndUpdate(FRONT.south(), Blocks.COPPER_ORE.defaultBlockState());
                key(GLFW.GLFW_KEY_GRAVE_ACCENT, true);
                game.tick();
                mine(FRONT, Direction.NORTH);
                // Fuzzy: deepslate iron joins iron, copper never does; precise: iron alone.
                assertEquals(fuzzy ? 8 : 1, broken(a, b));
                assertTrue(level.getBlockState(FRONT.south()).is(Blocks.COPPER_ORE));
                fill(Blocks.STONE, a, b);
                level.setBlockAndUpdate(FRONT, Blocks.GRANITE.defaultBlockState());
                mine(FRONT, Direction.NORTH);
                assertEquals(fuzzy ? 8 : 1, broken(a, b)); // fuzzy: stone joins granite
                press(GLFW.GLFW_KEY_H);
            }
        } finally {
            key(GLFW.GLFW_KEY_GRAVE_ACCENT, false);
            game.tick();
        }
    }

    @Test
    void hammerPaxelBreaksASquareInTheMinedFace() {
        // A 9 × 9 stone wall in the z = 3 plane, centred on FRONT.
        BlockPos a = new BlockPos(-4, 60, 3), b = new BlockPos(4, 68, 3);
        String[] metal = MeltaVex.METALS;
        // Squares of side 3, 5, 7 and 7: the top two tiers share the largest square.
        int[] expect = {9, 25, 49, 49};
        for (int t = 0; t < 4; t++) {
            fill(Blocks.STONE, a, b);
            hold(metal[t] + "_hammer_paxel");
            mine(FRONT, Direction.NORTH);
            assertEquals(expect[t], broken(a, b), metal[t]);
        }
        // Blocks the tier cannot harvest stay.
        fill(Blocks.STONE, a, b);
        level.setBlockAndUpdate(FRONT.east(), Blocks.OBSIDIAN.defaultBlockState());
        hold(metal[0] + "_hammer_paxel");
        mine(FRONT, Direction.NORTH);
        // The obsidian east of FRONT is beyond tier 1, so the 3 × 3 loses one block: 8.
        assertEquals(8, broken(a, b));
        // The config budget caps the blocks of one operation.
        fill(Blocks.STONE, a, b);
        hold(metal[3] + "_hammer_paxel");
        with(Config.HAMMER_BUDGET, 10, () -> mine(FRONT, Direction.NORTH));
        // The budget of 10 cuts the 49-block square short.
        assertEquals(10, broken(a, b));
        // Mined from above, the square lies flat; crouching mines one block.
        BlockPos floor = new BlockPos(0, 62, 2), c = floor.offset(-4, 0, -4), d = floor.offset(4, 0, 4);
        fill(Blocks.STONE, c, d);
        hold(metal[0] + "_hammer_paxel");
        mine(floor, Direction.UP);
        assertEquals(9, broken(c, d));
        fill(Blocks.STONE, c, d);
        player.setShiftKeyDown(true);
        // Crouch is released in finally so it cannot leak into other tests.
        try {
            mine(floor, Direction.UP);
        } finally {
            player.setShiftKeyDown(false);
        }
        assertEquals(1, broken(c, d));
    }

    static int orbs() {
        return level.getEntitiesOfClass(ExperienceOrb.class, AREA).stream().mapToInt(ExperienceOrb::getValue).sum();
    }

    @Test
    void gearToolsBankXpPaidAtTheEndOfTheTick() {
        hold("energetic_diamond_pickaxe");
        level.setBlockAndUpdate(FRONT, Blocks.IRON_ORE.defaultBlockState());
        level.setBlockAndUpdate(FRONT.east(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(FRONT.west(), Blocks.OBSIDIAN.defaultBlockState());
        // Broken straight through the game mode; no orb exists until the tick ends.
        for (BlockPos pos : new BlockPos[] {FRONT, FRONT.east(), FRONT.west()}) player.gameMode.destroyBlock(pos);
        assertEquals(0, orbs());
        game.tick();
        // Tier 2 x (1, +1 from hardness 3, +1 more from 10): iron ore 4, stone 2, obsidian 6.
        assertEquals(12, orbs());

        // Vanilla tools and the config switch bank nothing.
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, AREA)) orb.discard();
        // A vanilla pickaxe banks nothing.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        level.setBlockAndUpdate(FRONT, Blocks.STONE.defaultBlockState());
        player.gameMode.destroyBlock(FRONT);
        hold("energetic_diamond_pickaxe");
        with(Config.TOOLS, false, () -> {
            level.setBlockAndUpdate(FRONT, Blocks.STONE.defaultBlockState());
            player.gameMode.destroyBlock(FRONT);
        });
        game.tick();
        assertEquals(0, orbs());

        // The ore bonus always fires at chance 1, but its wild_works item does not exist here: only the ore drops.
        level.getEntitiesOfClass(ItemEntity.class, AREA).forEach(ItemEntity::discard);
        with(Config.PICK_CHANCE, 1.0, () -> {
            level.setBlockAndUpdate(FRONT, Blocks.IRON_ORE.defaultBlockState());
            player.gameMode.destroyBlock(FRONT);
        });
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, AREA).size());
    }
}
