/*
 * Drives the recipe browser through keys, the mouse and its buttons, and reads what it shows from
 * a rendered frame and the on-screen text. search sets the first edit box's text directly. shown
 * collects the items drawn in one frame. named makes stone stacks that differ only by their custom
 * name. The tests cover reopening where the browser was left, search terms, and recipe and use
 * pages by station with back history. They also cover bookmarks, and shopping-list adds and caps,
 * with the state read from ClientPlanningState.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.browser.RecipeDisplay;
import dev.daldalor.cheat.CheatedTree;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The browser opened with R: catalogue, search, recipes and uses, history, bookmarks, shopping adds. */
class BrowserTest extends TreeTest {
    static void search(String query) {
        // Takes the first EditBox among the screen's children and throws when there is none.
        mc.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow().setValue(query);
    }

    static Set<Item> shown() {
        // Collecting into a set ignores the order and any repeats of the items on screen.
        return mc.renderFrame(0).items().stream().map(d -> d.stack().getItem()).collect(Collectors.toSet());
    }

    static ItemStack named(String name) {
        // Each call gives a stack that differs from the others only by its name. This lets many
        // entries be added in a loop to reach the caps.
        ItemStack stack = new ItemStack(Items.STONE);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    @Test
    void rOpensTheBrowserWhereItWasLeft() {
        press(InputConstants.KEY_R);
        DaldaLorScreen screen = assertInstanceOf(DaldaLorScreen.class, mc.screen);
        assertFalse(screen.isCheated());
        press(">"); // the catalogue's pages, by button and wheel
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Page 2 / ")));
        // One scroll notch up takes the catalogue back from page 2 to page 1.
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, 1);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Page 1 / ")));
        press("Search name/ID, @mod or #tag");
        type("crafting");
        click(Items.CRAFTING_TABLE, 0);
        press(">", 1); // the next recipe at this station
        assertTrue(texts().contains("Recipe 2 / 2 · Station 1 / 1"));
        // After Escape closes the screen, R reopens it on the same recipe page. Browse items then
        // shows the catalogue still filtered by "crafting", down to the crafting table alone.
        press(InputConstants.KEY_ESCAPE);
        assertNull(mc.screen);
        press(InputConstants.KEY_R);
        assertTrue(texts().containsAll(List.of("Recipes: Crafting Table", "Recipe 2 / 2 · Station 1 / 1")));
        press("Browse items");
        assertEquals(Set.of(Items.CRAFTING_TABLE), shown());
    }

    @Test
    void everySearchTermMustMatch() {
        press(InputConstants.KEY_R);
        // Each query combines terms that must all match. For example, "cobble @minecraft" leaves
        // only cobblestone, and "id:cutter all:minecraft" leaves only the stonecutter.
        search("cobble @minecraft");
        assertEquals(Set.of(Items.COBBLESTONE), shown());
        search("@\"Recipe Tree\"");
        assertEquals(Set.of(CheatedTree.ITEM.get()), shown());
        search("#minecraft:logs");
        assertTrue(shown().contains(Items.OAK_LOG) && !shown().contains(Items.OAK_PLANKS));
        search("name:oak planks");
        assertEquals(Set.of(Items.OAK_PLANKS), shown());
        search("colour:orange type:block");
        assertTrue(shown().contains(Items.COPPER_BLOCK) && !shown().contains(Items.STONE));
        search("category:tools iron");
        assertTrue(shown().contains(Items.IRON_PICKAXE) && !shown().contains(Items.IRON_INGOT));
        search("id:cutter all:minecraft");
        assertEquals(Set.of(Items.STONECUTTER), shown());
    }

    @Test
    void recipesAndUsesByStationWithHistory() {
        press(InputConstants.KEY_R);
        type("cobblestone");
        click(Items.COBBLESTONE, 1); // right click: uses
        assertTrue(texts().containsAll(List.of("Uses: Cobblestone", "Crafting Table", "Shaped 3 × 3", "Recipe 1 / 1 · Station 1 / 2")));
        press(">");
        assertTrue(texts().containsAll(List.of("Furnace", "Cooking", "Fuel required", "Recipe 1 / 1 · Station 2 / 2")));
        // The mouse moves onto the stone output cell first, because R then acts on the cell under
        // it.
        int[] output = at(Items.STONE);
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), output[0], output[1]);
        press(InputConstants.KEY_R); // R over a cell: that item's recipes
        assertTrue(texts().containsAll(List.of("Recipes: Stone", "Furnace")));
        // Backspace and the Back button each step back one page: first to the furnace station of
        // cobblestone's uses, then to its crafting-table station.
        press(InputConstants.KEY_BACKSPACE);
        assertTrue(texts().containsAll(List.of("Uses: Cobblestone", "Furnace")));
        press("Back");
        assertTrue(texts().containsAll(List.of("Uses: Cobblestone", "Shaped 3 × 3")));

        search("table");
        press("Browse items");
        click(Items.CRAFTING_TABLE, 0); // shaped first, though the shapeless id sorts first
        assertTrue(texts().containsAll(List.of("Recipes: Crafting Table", "Shaped 2 × 2", "Recipe 1 / 2 · Station 1 / 1")));
        var registries = mc.level.registryAccess();
        var recipes = mc.level.getRecipeManager();
        // The test recipes are read straight from the recipe manager. The smelting one reports its
        // time and XP as details, and the planks one offers oak log then oak wood for its first
        // input and makes 4.
        RecipeDisplay smelting = RecipeDisplay.of(recipes.byKey(ResourceLocation.parse("recipe_tree_test:stone")).orElseThrow(), registries);
        assertEquals("10.0 seconds · 0.1 XP", smelting.details());
        RecipeDisplay planks = RecipeDisplay.of(recipes.byKey(ResourceLocation.parse("recipe_tree_test:oak_planks")).orElseThrow(), registries);
        assertEquals(List.of(Items.OAK_LOG, Items.OAK_WOOD), List.of(planks.inputs().getFirst().at(0).getItem(), planks.inputs().getFirst().at(1).getItem()));
        assertEquals(4, planks.output().getCount());
    }

    @Test
    void bookmarksToggleFilterAndPreferOwnedInputs() {
        press(InputConstants.KEY_R);
        type("stone");
        int[] p = at(Items.COBBLESTONE);
        // Mouse button 2 over the cobblestone cell bookmarks it. The gold frame is checked at one
        // pixel 10 left of and 10 above the cell's point.
        mouse(2, p[0], p[1]);
        GuiGraphics g = mc.renderFrame(0);
        assertEquals(0xFFC89424, g.getPixel(p[0] - 10, p[1] - 10), "a gold frame");
        // The first Saved press limits the catalogue to bookmarks. The second clears that filter,
        // and the same click again removes the bookmark.
        press("Saved");
        assertEquals(Set.of(Items.COBBLESTONE), shown());
        press("Saved");
        mouse(2, p[0], p[1]);
        assertFalse(ClientPlanningState.get().contains(new ItemStack(Items.COBBLESTONE)));

        // Oak wood in the inventory makes it the owned alternative for the planks' first input, so
        // the shift-bookmark of the recipe's inputs picks it over oak log.
        player.getInventory().setItem(3, new ItemStack(Items.OAK_WOOD));
        game.tick();
        search("oak planks");
        p = at(Items.OAK_PLANKS);
        mouse(2, p[0], p[1], InputConstants.KEY_LSHIFT); // its recipe's inputs, the owned alternative
        assertEquals(List.of(Items.OAK_WOOD), ClientPlanningState.get().bookmarks().stream().map(ItemStack::getItem).toList());

        ClientPlanningState state = ClientPlanningState.get();
        // Adding 1100 distinct bookmarks must stop at MAX_BOOKMARKS.
        for (int i = 0; i < 1100; i++) state.bookmark(named("n" + i));
        assertEquals(ClientPlanningState.MAX_BOOKMARKS, state.bookmarks().size());
    }

    @Test
    void outputsAndInputsGoOnTheShoppingList() {
        press(InputConstants.KEY_R);
        type("table");
        click(Items.CRAFTING_TABLE, 0);
        press("+ Output");
        ClientPlanningState state = ClientPlanningState.get();
        state.check(state.entries().getFirst());
        // The second + Output raises the checked table row to 2 and clears its check. + Inputs
        // adds the 2 × 2 recipe's four planks as one row.
        press("+ Output");
        press("+ Inputs");
        assertEquals(List.of("Crafting Table 2 false", "Oak Planks 4 false"), state.entries().stream()
                .map(e -> e.item().getHoverName().getString() + " " + e.wanted() + " " + e.checked()).toList());
        // Adding MAX_WANTED to a row that already wants 2 caps it at MAX_WANTED.
        state.add(new ItemStack(Items.CRAFTING_TABLE), ClientPlanningState.MAX_WANTED);
        assertEquals(ClientPlanningState.MAX_WANTED, state.entries().getFirst().wanted());
        // 130 more distinct rows on top of the existing two must stop at MAX_ROWS.
        for (int i = 0; i < 130; i++) state.add(named("n" + i), 1);
        assertEquals(ClientPlanningState.MAX_ROWS, state.entries().size());
    }
}
