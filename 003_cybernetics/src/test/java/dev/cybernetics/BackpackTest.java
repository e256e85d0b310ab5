/*
 * Tests the backpack module's storage screen, opened with B, whose slots live in the worn chest
 * piece's CONTAINER component. One test finds the screen's offset from a drawn item, checks that
 * each storage slot is painted and clicks an item into a slot. The other shift-clicks shells,
 * modules and filled containers and checks that only a plain item goes in.
 */
package dev.cybernetics;

import static dev.cybernetics.HudTest.gear;
import static dev.cybernetics.HudTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.cybernetics.client.BackpackScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The wearable backpack: B opens tier x 8 slots backed by the chest piece; shells, modules and containers refused. */
class BackpackTest extends StandInGameTest {
    /** What the worn chest piece holds, slot by slot, up to its last filled slot. */
    private static List<ItemStack> stored() {
        // A chest piece without a CONTAINER component counts as empty. The list's size is one past
        // the last filled slot, so an item in slot 13 gives 14.
        return player.getItemBySlot(EquipmentSlot.CHEST).getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                .stream().toList();
    }

    @Test
    void backpackScreenShowsAndMovesStorage() {
        press(GLFW.GLFW_KEY_B);
        assertNull(mc.screen); // no backpack module worn
        // Tier 2 gives 2 × 8 = 16 storage slots.
        wear(gear(2, EquipmentSlot.CHEST, "backpack"));
        player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), 0, 0);
        press(GLFW.GLFW_KEY_B);
        BackpackScreen screen = assertInstanceOf(BackpackScreen.class, mc.screen);
        BackpackMenu menu = screen.getMenu();
        assertEquals(16, menu.capacity);
        GuiGraphics g = mc.renderFrame(0);
        // Menu slots 0-15 are storage and the next 27 the main inventory, so slot 43 is hotbar
        // slot 0 holding the cobblestone.
        Slot hotbar = menu.getSlot(16 + 27);
        GuiGraphics.DrawnItem cobble = g.items().stream().filter(i -> i.stack().is(Items.COBBLESTONE)).findFirst().orElseThrow();
        // The drawn item's screen position minus its slot's menu position gives the screen's
        // offset, which turns any slot into screen pixels.
        int left = cobble.x() - hotbar.x, top = cobble.y() - hotbar.y;
        for (int i = 0; i < 16; i++) {
            Slot s = menu.getSlot(i);
            // The centre pixel (+8) of each storage slot must show the slot background, proving
            // all 16 were drawn.
            assertEquals(0xFF8B8B8B, g.getPixel(left + s.x + 8, top + s.y + 8), "storage slot " + i);
        }
        // The first click picks up the cobblestone from the hotbar and the second drops it into
        // storage slot 13.
        clickAt(left + hotbar.x + 8, top + hotbar.y + 8);
        Slot target = menu.getSlot(13);
        clickAt(left + target.x + 8, top + target.y + 8);
        // Slots 0 to 12 stay empty, so the stored list runs to index 13.
        assertEquals(14, stored().size());
        assertTrue(ItemStack.matches(new ItemStack(Items.COBBLESTONE, 5), stored().get(13)));
    }

    @Test
    void backpackRefusesShellsModulesAndContainers() {
        // Tier 1 gives 8 storage slots.
        wear(gear(1, EquipmentSlot.CHEST, "backpack"));
        // A chest item that holds stone, to test a container with contents.
        ItemStack full = new ItemStack(Items.CHEST);
        full.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE))));
        List<ItemStack> refused = List.of(gear(3, EquipmentSlot.HEAD), new ItemStack(Cybernetics.MODULES.getFirst().item().get()),
                full, new ItemStack(Items.BUNDLE));
        // The refused items fill inventory slots 9 to 12 and the bread sits in 13.
        for (int i = 0; i < refused.size(); i++) player.getInventory().setItem(9 + i, refused.get(i));
        player.getInventory().setItem(13, new ItemStack(Items.BREAD));
        press(GLFW.GLFW_KEY_B);
        BackpackMenu menu = assertInstanceOf(BackpackScreen.class, mc.screen).getMenu();
        assertEquals(8, menu.capacity);
        // With 8 storage slots first, menu slots 8 to 12 are inventory slots 9 to 13; each of the
        // five is shift-clicked.
        for (int i = 0; i <= refused.size(); i++) click(8 + i, 0, ClickType.QUICK_MOVE);
        assertEquals(1, stored().size()); // the plain item went in, nothing else did
        assertTrue(stored().getFirst().is(Items.BREAD));
        // Each refused item stays in its original inventory slot.
        for (int i = 0; i < refused.size(); i++) assertEquals(refused.get(i).getItem(), player.getInventory().getItem(9 + i).getItem());
        // The shell is picked up from menu slot 8 and clicked onto storage slot 3.
        click(8, 0, ClickType.PICKUP); // the shell, carried onto a storage slot, is not placed
        click(3, 0, ClickType.PICKUP);
        assertEquals(1, stored().size());
    }
}
