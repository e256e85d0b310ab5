/*
 * Builds small block layouts around MID and gives the player a wand and supplies. It uses the wand
 * on a block face the way the server handles a use packet, then counts placed blocks, carried
 * items and dropped items. Settings change through the wand's own changeSetting, so the tests run
 * the same code a player's input reaches. Covered are copy and path building, material sources and
 * matching, creative play, and exchange mode, which replaces blocks and drops the old ones.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import dev.meltavex.BuildingWandItem.Mode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The wand builds shaped batches from the player's supplies, and exchange mode. */
class WandTest extends StandInGameTest {
    /**
     * The centre of the 3x3 floor at y 63, around which floor and top work.
     */
    static final BlockPos MID = new BlockPos(4, 63, 0);

    /** A wand of the tier in the selected slot, then the supplies. */
    static ItemStack hold(String tier, ItemStack... supplies) {
        // The item id is the tier name with a suffix, so emblazoned gives
        // emblazoned_building_wand.
        ItemStack wand = new ItemStack(MeltaVex.item(tier + "_building_wand"));
        player.getInventory().setItem(0, wand);
        // Supplies go into free inventory slots once the wand fills slot 0.
        for (ItemStack s : supplies) player.getInventory().add(s);
        return wand;
    }

    /** Steps wand settings through the mod's own settings code. */
    static void step(ItemStack wand, int setting, int direction) {
        ((BuildingWandItem) wand.getItem()).changeSetting(player, InteractionHand.MAIN_HAND, wand, setting, direction);
    }

    static void mode(ItemStack wand, Mode mode) {
        // Steps setting 0 forward until the mode matches. The cap of 20 stops a search that never
        // finds the mode, and the assertion then fails instead.
        for (int i = 0; i < 20 && ((BuildingWandItem) wand.getItem()).mode(wand) != mode; i++) step(wand, 0, 1);
        assertEquals(mode, ((BuildingWandItem) wand.getItem()).mode(wand));
    }

    /** Looks at the block face and uses the held item, as the server handles the use packet. */
    static InteractionResult use(BlockPos pos, Direction face) {
        lookAt(pos, face);
        return CombatTest.use();
    }

    /** Fills the box from {@code a} to {@code b} with {@code block}. */
    static void fill(Block block, BlockPos a, BlockPos b) {
        // betweenClosed includes both corners, so (0,0,0) to (1,0,1) fills four blocks.
        for (BlockPos p : BlockPos.betweenClosed(a, b)) level.setBlockAndUpdate(p, block.defaultBlockState());
    }

    static int count(Block block, BlockPos a, BlockPos b) {
        int n = 0;
        // Uses the same closed box as fill; a position counts only if its state is that block.
        for (BlockPos p : BlockPos.betweenClosed(a, b)) if (level.getBlockState(p).is(block)) n++;
        return n;
    }

    /** A 3x3 floor around MID; {@link #top} counts blocks on it. */
    static void floor(Block block) {
        fill(block, MID.offset(-1, 0, -1), MID.offset(1, 0, 1));
    }

    static int top(Block block) {
        // The layer one above the floor, y 64 at MID, is where building on an UP face puts blocks.
        return count(block, MID.offset(-1, 1, -1), MID.offset(1, 1, 1));
    }

    static int carried(Item item) {
        // countItem sums the item over all inventory slots.
        return player.getInventory().countItem(item);
    }

    @Test
    void copyModeBuildsOnTheFaceNearestFirstFromSupplies() {
        floor(Blocks.STONE);
        hold("emblazoned", new ItemStack(Items.STONE, 5));
        assertEquals(InteractionResult.SUCCESS, use(MID, Direction.UP));
        assertEquals(5, top(Blocks.STONE), "as many as carried");
        // With five blocks, the centre and its four edge neighbours fill first. This loop checks
        // that the four corners, at x 3 and 5 and z -1 and 1, stay empty.
        for (int x = 3; x <= 5; x += 2) for (int z = -1; z <= 1; z += 2) assertTrue(level.getBlockState(new BlockPos(x, 64, z)).isAir());
        // All five carried stone were spent.
        assertEquals(0, carried(Items.STONE));
    }

    @Test
    void modesMaterialSourcesBudgetAndCreative() {
        level.setBlockAndUpdate(new BlockPos(2, 63, 0), Blocks.STONE.defaultBlockState());
        ItemStack wand = hold("energetic", new ItemStack(Items.COBBLESTONE, 3));
        mode(wand, Mode.PATH);
        use(new BlockPos(2, 63, 0), Direction.UP);
        // The path runs along x from 3 to 9 on y 63, and only three blocks are carried, so three
        // are placed.
        assertEquals(3, count(Blocks.COBBLESTONE, new BlockPos(3, 63, 0), new BlockPos(9, 63, 0)), "a path ahead, three carried");

        // Inventory supplies are building materials only; the target source takes its family when fuzzy.
        reset();
        floor(Blocks.DIRT);
        wand = hold("emblazoned", new ItemStack(Items.COARSE_DIRT, 4));
        // With the default settings the use passes and nothing is built.
        assertEquals(InteractionResult.PASS, use(MID, Direction.UP));
        step(wand, 2, -1);
        step(wand, 3, 1);
        assertEquals(InteractionResult.PASS, use(MID, Direction.UP), "precise wants dirt");
        // The second step of setting 3 lets the target's family through, so the four carried
        // coarse dirt are placed.
        step(wand, 3, 1);
        use(MID, Direction.UP);
        assertEquals(4, top(Blocks.COARSE_DIRT));

        reset();
        floor(Blocks.STONE);
        wand = hold("emblazoned", new ItemStack(Items.STONE, 9), new ItemStack(Items.COBBLESTONE, 2));
        BuildingWandItem.selectMaterial(wand, Items.COBBLESTONE);
        use(MID, Direction.UP);
        assertEquals(2, top(Blocks.COBBLESTONE), "only the chosen material");
        // The nine stone stay carried even though they match the target.
        assertEquals(9, carried(Items.STONE));

        reset();
        floor(Blocks.STONE);
        player.setGameMode(GameType.CREATIVE);
        wand = hold("emblazoned");
        // Creative skips the supplies but not the need for a material.
        assertEquals(InteractionResult.PASS, use(MID, Direction.UP), "creative still needs a material");
        step(wand, 2, -1);
        use(MID, Direction.UP);
        // All nine cells above the floor are filled with the target block.
        assertEquals(9, top(Blocks.STONE), "the target, without supplies");
    }

    static long dropped(Item item) {
        long n = 0;
        // Sums stack counts rather than entities, so one entity holding 9 counts as 9.
        for (Entity e : level.getAllEntities()) if (e instanceof ItemEntity drop && drop.getItem().is(item)) n += drop.getItem().getCount();
        return n;
    }

    @Test
    void exchangeSwapsTheFaceAndDropsTheOldBlocks() {
        BlockPos a = new BlockPos(4, 64, -1), b = new BlockPos(4, 66, 1);
        // A 3x3 wall in the plane x = 4, from y 64 to 66 and z -1 to 1.
        fill(Blocks.STONE, a, b);
        mode(hold("emblazoned", new ItemStack(Items.COBBLESTONE, 9)), Mode.EXCHANGE);
        // Uses the west face of the wall's centre, and exchange takes all nine blocks.
        use(new BlockPos(4, 65, 0), Direction.WEST);
        assertEquals(9, count(Blocks.COBBLESTONE, a, b));
        assertEquals(0, carried(Items.COBBLESTONE));
        // Each replaced stone drops as an item, nine in total.
        assertEquals(9, dropped(Items.STONE));
    }

    @Test
    void exchangeMatchesPreciselyOrByFamilyAndOnlyExposedBlocks() {
        // Dirt is placed at (4,64,0) and (4,65,0), with coarse dirt and stone on either side of
        // the lower block. Glass west of the upper dirt covers its face.
        fill(Blocks.DIRT, new BlockPos(4, 64, 0), new BlockPos(4, 65, 0));
        level.setBlockAndUpdate(new BlockPos(4, 64, 1), Blocks.COARSE_DIRT.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(4, 64, -1), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(3, 65, 0), Blocks.GLASS.defaultBlockState());
        ItemStack wand = hold("enderic", new ItemStack(Items.COBBLESTONE, 9));
        mode(wand, Mode.EXCHANGE);
        use(new BlockPos(4, 64, 0), Direction.WEST);
        // Only the clicked dirt is swapped: coarse dirt is a different block, and the upper dirt
        // is covered by glass.
        assertEquals(1, count(Blocks.COBBLESTONE, new BlockPos(4, 64, -1), new BlockPos(4, 65, 1)), "precise; the covered dirt stays");

        // Puts the dirt back, so the second use starts from the same target.
        level.setBlockAndUpdate(new BlockPos(4, 64, 0), Blocks.DIRT.defaultBlockState());
        // One step of setting 10 switches this wand to matching by family, as the next assertion
        // shows.
        step(wand, 10, 1);
        use(new BlockPos(4, 64, 0), Direction.WEST);
        assertEquals(2, count(Blocks.COBBLESTONE, new BlockPos(4, 64, -1), new BlockPos(4, 64, 1)), "fuzzy: the soil family, not stone");
        // The coarse dirt replaced in this use drops as a single item.
        assertEquals(1, dropped(Items.COARSE_DIRT));
    }
}
