/*
 * Tests run against a live game and client: each one places blocks or items with shared helpers,
 * drives the player through use and break actions, ticks the game, then checks blocks, drops,
 * tags, screens or models. The level, player, game and client come from the base class and are
 * shared by every test. The pestle test adds a grinding hook and removes it again in a finally
 * block. This keeps the hook from reaching other tests even when an assertion fails.
 */
package dev.pelmerix;

import static dev.pelmerix.ClientTest.clickButton;
import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.item;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static dev.pelmerix.UtilityTest.floor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pelmerix.client.CompassScreen;
import dev.pelmerix.client.ConnectedGlass;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Explorer's compass, patchwork bed, pestle and mortar, compressed cobblestone, witherproof blocks,
 *  right-click harvest, fast leaf decay, bare-hand logs. */
class WorldTest extends StandInGameTest {
    /**
     * Resolves a building block by its key in PelmeRix.BUILDING, so each name the tests use must
     * be registered there.
     */
    static Block block(String name) {
        return PelmeRix.BUILDING.get(name).get();
    }

    /** Opens the compass screen, types the search and clicks the biome's button. */
    static void search(String text, String biome) {
        while (level.getGameTime() < 1200) game.tick(); // the compass refuses searches in a world's first minute
        hold("explorers_compass");
        use();
        assertInstanceOf(CompassScreen.class, mc.screen);
        text.chars().forEach(c -> mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0));
        clickButton(biome);
    }

    @Test
    void compassFindsTheChosenBiomeAndPointsThere() {
        // "plai" is enough text to bring up the plains button; the search is expected to find
        // plains at the origin.
        search("plai", "minecraft:plains");
        game.tick();
        assertEquals("Found: 0, 0", mc.gui.getOverlayMessage().getString());
        // From x 10.5, z 0.5 the origin lies almost due west, which is the player's right when
        // facing south. The compass angle property should then read about a quarter turn (0.25,
        // within 0.02).
        player.teleportTo(10.5, 64, 0.5); // facing south: the target lies to the right
        game.tick();
        ItemStack compass = mc.player.getMainHandItem();
        assertEquals(0.25, ItemProperties.getProperty(compass, PelmeRix.id("angle")).call(compass, mc.level, mc.player, 0), 0.02);
        // Sneaking while using the compass is expected to switch the stored biome to desert, and
        // the test checks it under the item's Biome key.
        player.setShiftKeyDown(true);
        use();
        player.setShiftKeyDown(false);
        assertEquals("minecraft:desert", Util.tag(player.getMainHandItem()).getString("Biome"));
    }

    @Test
    void compassGivesUpOnAnAbsentBiome() {
        search("desert", "minecraft:desert");
        // After 270 ticks the search should have given up on the 4096-block radius and stored no
        // Target on the held compass.
        game.tick(270);
        assertEquals("Biome not found within 4096 blocks.", mc.gui.getOverlayMessage().getString());
        assertFalse(Util.tag(player.getMainHandItem()).contains("Target"));
    }

    @Test
    void patchworkBedIsAWorkingBed() {
        floor(3);
        hold("patchwork_bed");
        // Using the bed on the top face of the block below places the foot at (1,64,0) and the
        // head one block south at (1,64,1). The head carries the bed block entity, and using it
        // sets the player's respawn point there.
        useOn(new BlockPos(1, 63, 0), Direction.UP);
        BlockPos head = new BlockPos(1, 64, 1);
        assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).is(PelmeRix.BED.get()));
        assertInstanceOf(BedBlockEntity.class, level.getBlockEntity(head));
        useOn(head, Direction.UP);
        assertEquals(head, player.getRespawnPosition());
    }

    @Test
    void pestleIsACraftingToolAndTheFiredOneGrinds() {
        // Pestle and wheat in grid slots 1 and 2 match a bread recipe. Quick-moving the result
        // crafts it, and the pestle stays in its slot with one point of damage.
        putInGrid(1, new ItemStack(item("ceramic_pestle_and_mortar")));
        putInGrid(2, new ItemStack(Items.WHEAT));
        assertTrue(player.inventoryMenu.getSlot(0).getItem().is(Items.BREAD)); // a test recipe
        click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(1, player.inventoryMenu.getSlot(1).getItem().getDamageValue());
        // The hook turns cobblestone into three gravel and yields nothing for anything else.
        Hooks.Grinding gravel = (input, p) -> input.is(Items.COBBLESTONE) ? new ItemStack(Items.GRAVEL, 3) : ItemStack.EMPTY;
        Hooks.GRINDING.add(gravel);
        try {
            hold("unfired_ceramic_pestle_and_mortar");
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COBBLESTONE, 2));
            use();
            assertEquals(2, player.getOffhandItem().getCount()); // the unfired one does not grind
            hold("ceramic_pestle_and_mortar");
            use();
            // One use of the fired pestle uses up one cobblestone from the off hand, takes one
            // damage and gives three gravel.
            assertEquals(1, player.getOffhandItem().getCount());
            assertEquals(1, player.getMainHandItem().getDamageValue());
            assertEquals(3, player.getInventory().countItem(Items.GRAVEL));
        } finally {
            Hooks.GRINDING.remove(gravel);
        }
    }

    @Test
    void compressedCobblestoneHardensWithEachTier() {
        // Cobblestone's hardness is the baseline. Tier 1 is named compressed_cobblestone and tiers
        // 2 to 8 are compressed_cobblestone_2x to _8x. Each tier must be strictly harder than the
        // one before.
        float last = Blocks.COBBLESTONE.defaultBlockState().getDestroySpeed(level, BlockPos.ZERO);
        BlockPos pos = new BlockPos(2, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        for (int n = 1; n <= 8; n++) {
            BlockState state = block(n == 1 ? "compressed_cobblestone" : "compressed_cobblestone_" + n + "x").defaultBlockState();
            float hardness = state.getDestroySpeed(level, BlockPos.ZERO);
            assertTrue(hardness > last);
            last = hardness;
            // Every tier is placed and broken at the same spot, so the drops pile up there and the
            // final count of eight shows that each tier dropped something.
            level.setBlockAndUpdate(pos, state);
            player.gameMode.destroyBlock(pos);
        }
        assertEquals(8, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).size(), "a pickaxe gets each tier");
    }

    @Test
    void witherproofBlocksHoldAgainstTheWitherAndGlassConnects() {
        BlockPos stone = new BlockPos(4, 65, 4), proof = new BlockPos(5, 65, 4), glass = new BlockPos(4, 66, 4);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(proof, block("witherproof_block").defaultBlockState());
        level.setBlockAndUpdate(glass, block("witherproof_glass").defaultBlockState());
        // Hurting the wither sets off its nearby block breaking after a short delay, which the 21
        // ticks cover. Plain stone should be gone while both witherproof blocks stay.
        WitherBoss wither = mob(EntityType.WITHER, 4.5, 4.5);
        wither.hurt(level.damageSources().playerAttack(player), 1);
        game.tick(21);
        assertTrue(level.getBlockState(stone).isAir());
        assertTrue(level.getBlockState(proof).is(block("witherproof_block")));
        assertTrue(level.getBlockState(glass).is(block("witherproof_glass")));
        // The wither is removed so it cannot act on the blocks placed next.
        wither.discard();
        assertTrue(block("passable_witherproof_block").defaultBlockState().getCollisionShape(level, proof).isEmpty());
        assertFalse(level.getBlockState(proof).getCollisionShape(level, proof).isEmpty());
        // With glass to the east and west, the glass skips drawing its east face against a
        // matching neighbour. Seen from the north, its connection mask has both low bits set.
        level.setBlockAndUpdate(glass.east(), block("witherproof_glass").defaultBlockState());
        level.setBlockAndUpdate(glass.west(), block("witherproof_glass").defaultBlockState());
        BlockState state = level.getBlockState(glass);
        assertTrue(state.skipRendering(state, Direction.EAST));
        assertInstanceOf(ConnectedGlass.class, mc.getModelManager().getModel(new ModelResourceLocation(PelmeRix.id("witherproof_glass"), "")));
        assertEquals(0b11, ConnectedGlass.mask(mc.level, glass, state.getBlock(), Direction.NORTH)); // east and west
        // Breaking the witherproof block with a diamond pickaxe must leave its item among the
        // drops within one block.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        player.gameMode.destroyBlock(proof);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(proof).inflate(1)).stream().anyMatch(e -> e.getItem().is(block("witherproof_block").asItem())), "a pickaxe gets it");
    }

    /** Ripe wheat on farmland beside the player. */
    static BlockPos ripeWheat() {
        // Age 7 is wheat's top growth stage; the farmland below keeps the crop standing.
        BlockPos crop = new BlockPos(1, 64, 0);
        level.setBlockAndUpdate(crop.below(), Blocks.FARMLAND.defaultBlockState());
        level.setBlockAndUpdate(crop, ((CropBlock) Blocks.WHEAT).getStateForAge(7));
        return crop;
    }

    /** A log with two leaves on it, their distances settled; returns the log. */
    static BlockPos stump() {
        BlockPos log = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(log, Blocks.OAK_LOG.defaultBlockState());
        // Both leaf blocks sit straight above the log, so their distances settle at 1 and 2 after
        // the three ticks.
        for (int y = 1; y <= 2; y++) level.setBlockAndUpdate(log.above(y), Blocks.OAK_LEAVES.defaultBlockState());
        game.tick(3);
        return log;
    }

    @Test
    void rightClickHarvestsRipeCropsAndReplants() {
        BlockPos crop = ripeWheat();
        useOn(crop, Direction.UP);
        assertEquals(0, level.getBlockState(crop).getValue(CropBlock.AGE));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(4)).stream().anyMatch(e -> e.getItem().is(Items.WHEAT)));
    }

    @Test
    void leavesDecaySoonAfterTheirLogIsCut() {
        BlockPos log = stump();
        assertEquals(2, level.getBlockState(log.above(2)).getValue(LeavesBlock.DISTANCE));
        // The leaf delay is set to 10 only while the log is broken. The 50 ticks that follow are
        // enough for both leaves to decay to air.
        with(Config.LEAF_DELAY, 10, () -> player.gameMode.destroyBlock(log));
        game.tick(50);
        assertTrue(level.getBlockState(log.above()).isAir() && level.getBlockState(log.above(2)).isAir());
    }

    @Test
    void bareHandsCutLogsSlowerOutsideEasy() {
        BlockState log = Blocks.OAK_LOG.defaultBlockState();
        // The speed is read first at the starting difficulty, then again after switching to easy,
        // where it must be exactly double.
        float normal = player.getDestroySpeed(log, BlockPos.ZERO);
        game.server().setDifficulty(Difficulty.EASY, true);
        assertEquals(normal * 2, player.getDestroySpeed(log, BlockPos.ZERO), 1e-6);
    }
}
