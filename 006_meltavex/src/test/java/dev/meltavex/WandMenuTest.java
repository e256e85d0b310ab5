/*
 * Drives the building wand's client controls through the game's own mouse and key handlers, then
 * reads the results back from the wand stack. Helpers turn widget or slot indices into GUI points
 * and send press, move and release with a game tick between them. One test sets the wand by V or
 * Ctrl with the wheel and by screen clicks, and another sends raw menu button ids and slot clicks
 * that the menu must refuse. The last test renders a frame and maps the drawn line vertices back
 * to the blocks they outline.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.BufferBuilder;

import dev.meltavex.BuildingWandItem.Mode;
import dev.meltavex.client.WandScreen;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Wand settings (V, wheel, screen buttons, sample slot) and outline previews. */
class WandMenuTest extends StandInGameTest {
    /** Presses a mouse button at one GUI point and releases it at another (GUI scale 1). */
    static void mouse(int button, double x, double y, double toX, double toY) {
        long window = mc.getWindow().getWindow();
        mc.mouseHandler.onMove(window, x, y);
        mc.mouseHandler.onPress(window, button, GLFW.GLFW_PRESS, 0);
        // The tick lets the press land on the start point before the pointer moves, so a release
        // at a different point reads as a drag.
        game.tick();
        mc.mouseHandler.onMove(window, toX, toY);
        mc.mouseHandler.onPress(window, button, GLFW.GLFW_RELEASE, 0);
        game.tick();
    }

    /** Clicks the screen's widget: 0 block limit slider, 1 mode, 2 material source, 3 matching, ... */
    static void widget(int index, int button) {
        AbstractWidget w = (AbstractWidget) mc.screen.children().get(index);
        // Aims 4 pixels inside the widget's top-left corner, which lies on the widget whatever its
        // size; press and release share the point, so this is a plain click.
        mouse(button, w.getX() + 4, w.getY() + 4, w.getX() + 4, w.getY() + 4);
    }

    /**
     * Turns a menu slot index into a GUI point. The panel is 244 by 238 and centred, so its left
     * edge is (width - 244) / 2, which is 128 for a width of 500. Adding the slot's offset and 8
     * lands in the middle of the slot's square.
     */
    static double[] slot(int index) {
        Slot s = mc.player.containerMenu.slots.get(index);
        return new double[] { (mc.screen.width - 244) / 2 + s.x + 8, (mc.screen.height - 238) / 2 + s.y + 8 };
    }

    @Test
    void theWheelWithVOrCtrlAndTheScreenOpenedByVSetTheWand() {
        // V is pressed before any wand is held, so the check below shows the key is not remembered
        // for a wand picked up later.
        press(GLFW.GLFW_KEY_V);
        ItemStack wand = WandTest.hold("emblazoned", new ItemStack(Items.COBBLESTONE, 4));
        BuildingWandItem item = (BuildingWandItem) wand.getItem();
        game.tick();
        assertNull(mc.screen, "V pressed with no wand held is not kept for the wand");
        key(GLFW.GLFW_KEY_V, true);
        // One notch up while V is down steps the mode forward once, to EXCHANGE.
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, 1);
        key(GLFW.GLFW_KEY_V, false);
        game.tick();
        assertEquals(Mode.EXCHANGE, item.mode(wand));
        assertNull(mc.screen, "V used for scrolling opens no menu");
        key(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, -1);
        key(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        game.tick();
        // One notch down with Ctrl lowers the block limit by one from its maximum.
        assertEquals(item.maxSize() - 1, item.size(wand));
        assertEquals(0, mc.player.getInventory().selected, "the wheel did not turn the hotbar");

        press(GLFW.GLFW_KEY_V);
        assertInstanceOf(WandScreen.class, mc.screen);
        // Widget 1 is the mode button, and button 1 is a right-click.
        widget(1, 1);
        assertEquals(Mode.COPY, item.mode(wand), "right-click steps back");
        widget(2, 0);
        assertTrue(item.showsSetting(wand, 4), "the source is now a chosen material");
        widget(0, 0);
        assertEquals(1, item.size(wand), "slider at its left end");

        // Drag the cobblestone onto the sample slot: it becomes the material and stays carried.
        double[] from = slot(29), to = slot(0);
        // The drag starts on slot 29, where the cobblestone sits in this menu, and ends on slot 0,
        // the sample slot.
        mouse(0, from[0], from[1], to[0], to[1]);
        assertTrue(BuildingWandItem.materialSample(wand).is(Items.COBBLESTONE));
        assertEquals(4, player.containerMenu.getCarried().getCount());
    }

    @Test
    void theMenuRefusesHiddenSettingsTheWandSlotAndALostWand() {
        ItemStack wand = WandTest.hold("emblazoned", new ItemStack(Items.COBBLESTONE));
        game.tick();
        press(GLFW.GLFW_KEY_V);
        // The open menu's id, which raw button clicks must carry.
        int id = player.containerMenu.containerId;
        CompoundTag before = BuildingWandItem.data(wand);
        mc.gameMode.handleInventoryButtonClick(id, 5);
        // Button ids from SIZE_BUTTON_BASE carry a block limit offset by one, so base + 121 asks
        // for 122.
        mc.gameMode.handleInventoryButtonClick(id, WandMenu.SIZE_BUTTON_BASE + 121);
        assertEquals(before, BuildingWandItem.data(wand), "stair width is hidden in copy mode; 122 is past the limit");

        // Picks the cobblestone up onto the cursor. The click on slot 0 then finds no sample slot,
        // because supplies still come from the inventory.
        click(29, 0, ClickType.PICKUP);
        click(0, 0, ClickType.PICKUP);
        assertTrue(BuildingWandItem.materialSample(wand).isEmpty(), "no sample slot for inventory supplies");
        // Clicking slot 28 with a full cursor must not move the wand out of the hand.
        click(28, 0, ClickType.PICKUP);
        assertSame(wand, player.getMainHandItem(), "the wand stays in its slot");
        // Button 2 switches the material source, which makes the sample slot take the carried
        // cobblestone.
        mc.gameMode.handleInventoryButtonClick(id, 2);
        click(0, 0, ClickType.PICKUP);
        assertTrue(BuildingWandItem.materialSample(wand).is(Items.COBBLESTONE));
        // Puts the still-carried cobblestone back into slot 29, so the cursor is empty for the
        // right-click that follows.
        click(29, 0, ClickType.PICKUP);
        click(0, 1, ClickType.PICKUP);
        assertTrue(BuildingWandItem.materialSample(wand).isEmpty(), "right-click with an empty cursor clears it");

        // The copy is equal in content but a different object, and placing it in the wand's slot
        // is enough to close the menu.
        player.getInventory().setItem(0, wand.copy());
        game.tick();
        assertSame(player.inventoryMenu, player.containerMenu, "another wand stack closes the menu");
        assertNull(mc.screen);
    }

    /** Renders a frame on a preview tick; the block of each outline box drawn, and the colour of the first. */
    static List<BlockPos> outlines(int[] colour) {
        frameAt(3);
        List<BufferBuilder.Vertex> v = mc.renderBuffers().bufferSource().drawn(RenderType.lines());
        Vec3 cam = mc.player.getEyePosition(0).add(0.01, 0.01, 0.01);
        List<BlockPos> boxes = new ArrayList<>();
        // Vertices are camera-relative, and each box is 24 vertices (12 edges of two ends), so
        // every 24th vertex is a box's first corner. Adding the eye position back turns it into a
        // block; the 0.01 nudge keeps a corner lying on a block edge from rounding into the
        // neighbouring cell.
        for (int i = 0; i < v.size(); i += 24) boxes.add(BlockPos.containing(v.get(i).x + cam.x, v.get(i).y + cam.y, v.get(i).z + cam.z));
        // When nothing was drawn, colour[0] keeps whatever it held before.
        if (!v.isEmpty()) colour[0] = v.getFirst().color;
        return boxes;
    }

    @Test
    void outlinesPreviewWandPlacementsAndVeinTargets() {
        WandTest.floor(Blocks.STONE);
        WandTest.hold("emblazoned", new ItemStack(Items.STONE, 3));
        lookAt(WandTest.MID, Direction.UP);
        int[] colour = new int[1];
        List<BlockPos> preview = outlines(colour);
        assertEquals(3, preview.size());
        // The colour is packed with red in bits 16 to 23 and green in bits 8 to 15, so violet
        // means more red than green.
        assertTrue((colour[0] >> 16 & 255) > (colour[0] >> 8 & 255), "wand outlines are violet");
        WandTest.use(WandTest.MID, Direction.UP);
        // Every outlined position must now hold stone, so the preview matches the build.
        for (BlockPos p : preview) assertTrue(level.getBlockState(p).is(Blocks.STONE), "the wand builds what it showed");

        reset();
        Set<BlockPos> ores = Set.of(new BlockPos(2, 64, 0), new BlockPos(2, 65, 0), new BlockPos(3, 64, 0));
        for (BlockPos p : ores) level.setBlockAndUpdate(p, Blocks.IRON_ORE.defaultBlockState());
        player.getInventory().setItem(0, new ItemStack(Items.IRON_PICKAXE));
        lookAt(new BlockPos(2, 64, 0), Direction.WEST);
        // Holding the pickaxe alone draws no outlines.
        assertTrue(outlines(colour).isEmpty(), "none without the vein key");
        key(GLFW.GLFW_KEY_GRAVE_ACCENT, true);
        try {
            assertEquals(ores, Set.copyOf(outlines(colour)));
            assertTrue((colour[0] >> 8 & 255) > (colour[0] >> 16 & 255), "vein outlines are blue-green");
        } finally {
            // Releasing the key in finally keeps it from staying down for later tests, even when
            // an assertion fails.
            key(GLFW.GLFW_KEY_GRAVE_ACCENT, false);
            game.tick();
        }
    }
}
