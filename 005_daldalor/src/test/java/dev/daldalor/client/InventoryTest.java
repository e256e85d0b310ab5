/*
 * Drives the vanilla inventory screen with this mod's hooks. inventory() places the given stacks,
 * ticks so the client sees them, and opens the screen with E. Tests then hold R while clicking or
 * hovering items to reach recipe and use layers. After Fill grid, Materials and Request craft,
 * they check the server-side inventory and the 2 × 2 crafting grid.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** R + click and the hover preview in the inventory, filling the grid, the material plan and crafting requests. */
class InventoryTest extends TreeTest {
    /** Gives the stacks, then opens the inventory with E. */
    static InventoryScreen inventory(ItemStack... stacks) {
        // Index 9 is the first main slot above the hotbar, so the given stacks start after the
        // hotbar's slot 0.
        for (int i = 0; i < stacks.length; i++) player.getInventory().setItem(9 + i, stacks[i]);
        game.tick();
        press(InputConstants.KEY_E);
        return assertInstanceOf(InventoryScreen.class, mc.screen);
    }

    /**
     * Reads a slot of the player's inventory menu, where slot 0 is the crafting result and 1 to 4
     * are the 2 × 2 grid.
     */
    static Item grid(int slot) {
        return player.inventoryMenu.getSlot(slot).getItem().getItem();
    }

    @Test
    void rAndClickOpensRecipesOrUsesOverTheInventory() {
        InventoryScreen inventory = inventory(new ItemStack(Items.OAK_PLANKS, 4));
        int[] planks = at(Items.OAK_PLANKS);
        // Button 0 with R held opens the item's recipes. Button 1 with R, further down, opens its
        // uses instead.
        mouse(0, planks[0], planks[1], InputConstants.KEY_R);
        assertInstanceOf(DaldaLorScreen.class, mc.screen);
        assertTrue(texts().containsAll(List.of("Recipes: Oak Planks", "Shapeless")));
        press(InputConstants.KEY_ESCAPE);
        assertSame(inventory, mc.screen, "the layer closes back to the inventory");
        mouse(1, planks[0], planks[1], InputConstants.KEY_R);
        assertTrue(texts().containsAll(List.of("Uses: Oak Planks", "Shaped 2 × 2")));
    }

    @Test
    void holdingRPreviewsTheFirstRecipeAndWithShiftTheFirstUse() {
        inventory(new ItemStack(Items.OAK_PLANKS, 4));
        int[] planks = at(Items.OAK_PLANKS);
        // Hovering alone shows no hint. The preview needs R held, and it is checked by rendering a
        // frame after setKeyDown.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), planks[0], planks[1]);
        assertFalse(texts().contains("R + click: open recipes"));
        InputConstants.setKeyDown(InputConstants.KEY_R, true);
        var g = mc.renderFrame(0);
        assertTrue(texts(g).containsAll(List.of("Crafting table", "R + click: open recipes")));
        // The first recipe for oak planks starts from an oak log, so an oak log is drawn in the
        // preview.
        assertTrue(g.items().stream().anyMatch(d -> d.stack().is(Items.OAK_LOG)));
        // Adding Shift switches the preview to the first use, whose output is the crafting table.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        assertTrue(mc.renderFrame(0).items().stream().anyMatch(d -> d.stack().is(Items.CRAFTING_TABLE)), "the use's output");
    }

    @Test
    void fillGridMovesInputsAndReturnsWhatWasThere() {
        // The stick is kept by reference, so assertSame can prove the fill left slot 11's exact
        // stack in place.
        ItemStack stick = new ItemStack(Items.STICK);
        inventory(new ItemStack(Items.OAK_PLANKS, 9), new ItemStack(Items.DIRT), stick);
        // The dirt placed in grid slot 1 must come back to the inventory. With the dirt already in
        // slot 10, that gives the count of 2 checked below.
        putInGrid(1, new ItemStack(Items.DIRT));
        int[] planks = at(Items.OAK_PLANKS);
        mouse(1, planks[0], planks[1], InputConstants.KEY_R); // uses of planks: the crafting table
        press("Fill grid");
        assertSame(stick, player.getInventory().getItem(11), "a slot the fill leaves alone keeps its stack");
        assertInstanceOf(InventoryScreen.class, mc.screen);
        // The crafting table needs one plank in each of the four cells, and the result slot then
        // shows the table.
        assertEquals(List.of(Items.OAK_PLANKS, Items.OAK_PLANKS, Items.OAK_PLANKS, Items.OAK_PLANKS), List.of(grid(1), grid(2), grid(3), grid(4)));
        assertEquals(Items.CRAFTING_TABLE, grid(0));
        assertEquals(2, player.getInventory().countItem(Items.DIRT), "the grid's dirt came back");
        mouse(1, planks[0], planks[1], InputConstants.KEY_R); // again, with Shift: as many as fit
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        press("Fill grid");
        // The first fill leaves 5 of the 9 planks, enough for one more in each cell. So each cell
        // reaches 2 and 1 plank stays in the inventory.
        assertEquals(2, player.inventoryMenu.getSlot(1).getItem().getCount());
        assertEquals(1, player.getInventory().countItem(Items.OAK_PLANKS));
    }

    @Test
    void materialPlanFindsCraftsRecursivelyAndRequestsThem() {
        // With no logs or planks held, the plan to craft another table comes down to one oak log,
        // and it is reported missing.
        inventory(new ItemStack(Items.CRAFTING_TABLE));
        int[] table = at(Items.CRAFTING_TABLE);
        mouse(0, table[0], table[1], InputConstants.KEY_R);
        press("Materials");
        assertTrue(texts().containsAll(List.of("Missing supplies / machine work",
                "1 × Oak Log — Supply this ingredient route; recipe alternatives may")));
        // Shift-clicking Bookmark missing adds the log both as a bookmark and as the first
        // shopping entry.
        mouse(0, widget("Bookmark missing", 0).getX() + 2, widget("Bookmark missing", 0).getY() + 2, InputConstants.KEY_LSHIFT);
        assertTrue(ClientPlanningState.get().contains(new ItemStack(Items.OAK_LOG)));
        assertEquals(Items.OAK_LOG, ClientPlanningState.get().entries().getFirst().item().getItem());
        press("Back");
        press(InputConstants.KEY_ESCAPE);

        // One oak log covers the missing supply. The tick lets the client see it before the plan
        // is reopened.
        player.getInventory().setItem(10, new ItemStack(Items.OAK_LOG));
        ItemStack stick = new ItemStack(Items.STICK);
        player.getInventory().setItem(11, stick);
        game.tick();
        mouse(0, table[0], table[1], InputConstants.KEY_R);
        press("Materials");
        assertTrue(texts().containsAll(List.of("Materials available", "Craft: recipe_tree_test:oak_planks", "Craft: recipe_tree_test:crafting_table")));
        press("Request craft");
        // The request crafts on the server: the log becomes four planks and all four become a
        // table. That leaves two tables and no logs or planks.
        assertEquals(2, player.getInventory().countItem(Items.CRAFTING_TABLE));
        assertEquals(0, player.getInventory().countItem(Items.OAK_LOG) + player.getInventory().countItem(Items.OAK_PLANKS));
        assertSame(stick, player.getInventory().getItem(11), "a slot the craft leaves alone keeps its stack");
    }
}
