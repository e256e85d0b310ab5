/*
 * Checks the building wand's template capture and paste. capture builds a fixed 2x2 arrangement
 * and marks two opposite corners with an enderic wand in capture mode, storing the template in the
 * wand's data. Tests read the entries back, check the chat report and the tooltip's material list,
 * then paste after a step that turns the template, with supplies paid from the inventory. Other
 * checks cover clearing a half-made selection, the per-side size limit, and pasting with no
 * materials. lastChat ticks before reading so that the message just sent has reached the chat
 * screen.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import dev.meltavex.BuildingWandItem.Mode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Capture and paste templates, rotation and mirror, stored in the wand; the tooltip lists materials. */
class TemplateTest extends StandInGameTest {
    /**
     * A and B are opposite corners of a 2x2 area on the y = 63 layer; B holds the chest.
     */
    static final BlockPos A = new BlockPos(3, 63, 0), B = new BlockPos(4, 63, 1);

    /** Two stone, an east-west log and a chest in a 2x2 area; captures it with an enderic wand. */
    static ItemStack capture(ItemStack... supplies) {
        level.setBlockAndUpdate(A, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(A.south(), Blocks.STONE.defaultBlockState());
        // The log lies along the X axis so a later rotation can be seen in its axis value.
        level.setBlockAndUpdate(A.east(), Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        level.setBlockAndUpdate(B, Blocks.CHEST.defaultBlockState());
        ItemStack wand = WandTest.hold("enderic", supplies);
        WandTest.mode(wand, Mode.CAPTURE);
        // The first use stores a corner in the wand's data under TemplateCorner, and the second
        // use completes the capture.
        WandTest.use(A, Direction.UP);
        WandTest.use(B, Direction.UP);
        return wand;
    }

    static String lastChat() {
        game.tick();
        List<Component> chat = mc.gui.getChat().getMessages();
        // List.getLast throws NoSuchElementException if no chat message has arrived.
        return chat.getLast().getString();
    }

    @Test
    void capturedTemplatePastesRotatedNextToAFace() {
        // Exactly 2 stone and 1 log are supplied, which is what the paste later uses up.
        ItemStack wand = capture(new ItemStack(Items.STONE, 2), new ItemStack(Items.OAK_LOG));
        assertTrue(lastChat().startsWith("Copied 3 blocks · skipped 1 unsupported"), "block entities are not copied");
        List<BuildingTemplate.Entry> read = BuildingTemplate.entries(wand.copy());
        // Offsets are relative to A: A itself, the log east of it, and the stone south of it; the
        // chest at B is not among them.
        assertEquals(List.of(new BlockPos(0, 0, 0), new BlockPos(1, 0, 0), new BlockPos(0, 0, 1)),
                read.stream().map(BuildingTemplate.Entry::offset).toList(), "read back from the wand's data");
        // Entry 1 is the log, and it keeps its X axis.
        assertEquals(Direction.Axis.X, read.get(1).state().getValue(RotatedPillarBlock.AXIS));
        assertEquals(List.of("Stone: 2", "Oak Log: 1"), tooltip(wand, true).subList(2, 4), "gap 3: materials under the mode line");

        WandTest.mode(wand, Mode.PASTE);
        // One step of setting 11 makes the paste come out turned a quarter: the log moves from
        // offset (1,0,0) to (1,0,1) and its axis becomes Z.
        WandTest.step(wand, 11, 1);
        BlockPos floor = new BlockPos(0, 63, -4);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        // Using the top face of the block at y = 63 puts the template's origin at y = 64.
        WandTest.use(floor, Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(0, 64, -4)).is(Blocks.STONE));
        assertTrue(level.getBlockState(new BlockPos(1, 64, -4)).is(Blocks.STONE));
        assertEquals(Direction.Axis.Z, level.getBlockState(new BlockPos(1, 64, -3)).getValue(RotatedPillarBlock.AXIS));
        assertTrue(lastChat().startsWith("Template: 3 / 3 blocks match"));
        // Both supply stacks are gone, since each of the three pasted blocks took one item.
        assertEquals(0, player.getInventory().countItem(Items.STONE) + player.getInventory().countItem(Items.OAK_LOG));

        WandTest.step(wand, 12, 1);
        assertEquals(List.of(new BlockPos(1, 0, 1), new BlockPos(1, 0, 0), new BlockPos(0, 0, 1)),
                BuildingTemplate.entries(wand).stream().map(BuildingTemplate.Entry::offset).toList(), "mirrored, then turned");
    }

    @Test
    void captureLimitsAndPasteNeedsMaterials() {
        ItemStack wand = capture();
        // A third use on A starts a new selection rather than capturing again.
        WandTest.use(A, Direction.UP);
        assertTrue(BuildingWandItem.data(wand).contains("TemplateCorner"));
        player.setShiftKeyDown(true);
        WandTest.use(A, Direction.UP);
        player.setShiftKeyDown(false);
        assertFalse(BuildingWandItem.data(wand).contains("TemplateCorner"), "crouching clears the selection");
        level.setBlockAndUpdate(new BlockPos(3, 63, 17), Blocks.STONE.defaultBlockState());
        WandTest.use(A, Direction.UP);
        // From z = 0 to z = 17 spans 18 blocks, more than the 16 allowed per side, so nothing is
        // captured.
        WandTest.use(new BlockPos(3, 63, 17), Direction.UP);
        assertEquals("Selection is too large. Maximum 16 blocks per side.", lastChat());

        WandTest.mode(wand, Mode.PASTE);
        BlockPos floor = new BlockPos(0, 63, -4);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        WandTest.use(floor, Direction.UP);
        assertTrue(level.getBlockState(floor.above()).isAir());
        // The rejected selection left the first 3-block template in place, and with no supplies
        // held none of it is built.
        assertTrue(lastChat().startsWith("Template: 0 / 3 blocks match"), "nothing to build from");
    }
}
