/*
 * Covers the client planning state and its views. ClientPlanningState.get() gives the state for
 * the current world, and tests add shopping rows, toggle bookmarks and pin the HUD on it. They
 * then check the shopping list screen, the HUD's labels and inset, and the JSON file the state
 * writes. Disconnecting and rejoining, or ClientPlanningState.disconnect(), makes the next get()
 * read the file again. The save test uses this to check reading back and keeping unknown or
 * foreign content.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.planning.PlanningPaths;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The shopping list screen, the pinned HUD, the saved planning state, and the Shopping key's world check. */
class ShoppingTest extends TreeTest {
    @Test
    void shoppingListScreenEditsItsRows() {
        ClientPlanningState state = ClientPlanningState.get();
        state.add(new ItemStack(Items.STONE), 5);
        // Three stone in slot 0 against 5 wanted gives the row's label 3/5 · need 2.
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 3));
        bind(DaldaLorClient.SHOPPING, GLFW.GLFW_KEY_K);
        press(GLFW.GLFW_KEY_K);
        assertInstanceOf(ShoppingListScreen.class, mc.screen);
        assertTrue(texts().contains("3/5 · need 2"));
        // 5 plus 1 is 6, Shift plus adds 64 to reach 70, and minus takes one to give 69.
        press("+");
        mouse(0, widget("+", 0).getX() + 2, widget("+", 0).getY() + 2, InputConstants.KEY_LSHIFT);
        press("\u2212");
        assertEquals(69, state.entries().getFirst().wanted());
        press("Done");
        // Done checks the row, and Clear checked removes it, leaving the empty-list hint.
        assertTrue(state.entries().getFirst().checked());
        press("Clear checked");
        assertTrue(texts().contains("Add outputs or ingredients from Recipe Tree."));
        state.toggle(new ItemStack(Items.DIRT));
        state.toggle(new ItemStack(Items.SAND));
        // The two bookmarks become rows. The first × removes the dirt row and leaves sand.
        press("Add saved items");
        press("\u00d7");
        assertEquals(List.of(Items.SAND), state.entries().stream().map(e -> e.item().getItem()).toList());
        // Five new rows plus sand make six, one more than a page holds, so > shows page 2 with
        // Apple.
        for (var item : List.of(Items.STONE, Items.GLASS, Items.BOOK, Items.STICK, Items.APPLE)) state.add(new ItemStack(item), 1);
        press(InputConstants.KEY_ESCAPE);
        press(GLFW.GLFW_KEY_K); // five rows a page
        press(">");
        assertTrue(texts().containsAll(List.of("2/2", "Apple")));
        press("Clear all");
        assertTrue(state.entries().isEmpty());
        press("Pin HUD");
        assertTrue(state.pinned());

        press(InputConstants.KEY_R); // from the browser, as a layer over it
        press(GLFW.GLFW_KEY_ESCAPE);
        press(InputConstants.KEY_R);
        DaldaLorScreen browser = assertInstanceOf(DaldaLorScreen.class, mc.screen);
        press("Shopping");
        assertInstanceOf(ShoppingListScreen.class, mc.screen);
        press("Back");
        // Back returns the very same browser instance, so the list was layered over it rather than
        // replacing it.
        assertSame(browser, mc.screen);
    }

    @Test
    void pinnedHudShowsSevenUncheckedRowsAndMovesTheScreens() {
        ClientPlanningState state = ClientPlanningState.get();
        // Twenty full stacks give 1280 stone, shown against 15,000 as 1.2k/15k. Slot 21's two
        // cobblestone meet its 2 wanted.
        for (int i = 1; i <= 20; i++) player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        player.getInventory().setItem(21, new ItemStack(Items.COBBLESTONE, 2));
        game.tick();
        state.add(new ItemStack(Items.STONE), 15_000);
        state.add(new ItemStack(Items.DIRT), ClientPlanningState.MAX_WANTED);
        state.add(new ItemStack(Items.COBBLESTONE), 2);
        // 999,999 shows as 999k, and 1280 shows as 1.2k, so the abbreviation truncates rather than
        // rounds.
        state.add(new ItemStack(Items.SAND), 999_999);
        // Eight rows exist after this, yet only seven labels are expected on the HUD.
        for (var item : List.of(Items.GLASS, Items.BOOK, Items.STICK, Items.BOWL)) state.add(new ItemStack(item), 3);
        // While unpinned, the HUD reserves no width for itself.
        assertEquals(0, ShoppingHud.inset());
        state.pinned(true);
        GuiGraphics g = mc.renderFrame(0);
        List<GuiGraphics.DrawnText> labels = g.strings().stream().filter(t -> t.text().contains("/")).toList();
        assertEquals(List.of("1.2k/15k", "0/1M", "2/2", "0/999k", "0/3", "0/3", "0/3"), labels.stream().map(GuiGraphics.DrawnText::text).toList());
        assertEquals(0xFF91E591, labels.get(2).color(), "met: green");
        assertTrue(labels.stream().allMatch(t -> t.x() + mc.font.width(t.text()) <= 4 + 72), "inside the reserved 72 px");
        // Checking the second row removes it from the HUD.
        state.check(state.entries().get(1));
        assertFalse(texts().contains("0/1M"));

        // Once pinned, the HUD reserves 72 px, and the browser's title is drawn at or right of 76
        // + 8.
        assertEquals(72, ShoppingHud.inset());
        press(InputConstants.KEY_R);
        g = mc.renderFrame(0);
        assertTrue(g.strings().stream().anyMatch(t -> t.text().equals("Recipe Tree · Browse items") && t.x() >= 76 + 8));
        // The point 10,10 lies over the first HUD row, so its tooltip shows even while a screen is
        // open.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), 10, 10);
        assertTrue(texts().contains("Stone"), "the row's tooltip over a screen");
    }

    @Test
    void stateIsSavedPerWorldReadBackAndNeverOverwrittenWhenForeign() throws Exception {
        ClientPlanningState state = ClientPlanningState.get();
        state.add(new ItemStack(Items.STONE), 3);
        state.toggle(new ItemStack(Items.DIRT));
        state.pinned(true);
        Path file = ClientPlanningState.contextPath(mc);
        // The path is per world and per player: the world root, then recipe_tree, then the
        // player's UUID with .json.
        assertEquals(game.server().getWorldPath(LevelResource.ROOT).resolve("recipe_tree").resolve(player.getUUID() + ".json"), file);
        mc.disconnect(); // logging out resets the state; the restarted game reads the file
        mc.joinSingleplayer((IntegratedServer) game.server(), player);
        ClientPlanningState read = ClientPlanningState.get();
        assertNotSame(state, read);
        assertTrue(read.pinned() && read.contains(new ItemStack(Items.DIRT)));
        assertEquals(3, read.entries().getFirst().wanted());

        // An id that no registry knows appears twice, once as a bookmark and once as a shopping
        // row.
        String unknown = "{\"version\":1,\"bookmarks\":[{\"id\":\"gone:thing\"}],\"shopping\":[{\"item\":{\"id\":\"gone:thing\"},\"wanted\":2}]}";
        Files.writeString(file, unknown);
        ClientPlanningState.disconnect();
        ClientPlanningState.get().toggle(new ItemStack(Items.SAND));
        String saved = Files.readString(file, StandardCharsets.UTF_8);
        // split with limit -1 gives 3 pieces for two occurrences, so both unknown entries survive
        // the rewrite beside sand.
        assertTrue(saved.contains("minecraft:sand") && saved.split("gone:thing", -1).length == 3, saved);

        // For a newer version or unparsable JSON, the toggle must not save, so the file stays
        // exactly as written.
        for (String foreign : List.of("{\"version\":2}", "{ not json")) {
            Files.writeString(file, foreign);
            ClientPlanningState.disconnect();
            ClientPlanningState.get().toggle(new ItemStack(Items.SAND));
            assertEquals(foreign, Files.readString(file));
        }
        UUID id = player.getUUID();
        Path game = mc.gameDirectory.toPath();
        // Server paths are stable for one address and differ when only the port changes.
        assertEquals(PlanningPaths.server(game, "[::1]:25565", id), PlanningPaths.server(game, "[::1]:25565", id));
        assertNotEquals(PlanningPaths.server(game, "[::1]:25565", id), PlanningPaths.server(game, "[::1]:25566", id));
    }

    @Test
    void shoppingKeyOutsideAWorldDoesNothing() {
        bind(DaldaLorClient.SHOPPING, GLFW.GLFW_KEY_K);
        mc.disconnect();
        try {
            Screen title = new Screen(Component.literal("Title")) { };
            mc.setScreen(title);
            // With no world joined, pressing and releasing K while a plain screen is shown must
            // leave that screen in place.
            key(GLFW.GLFW_KEY_K, true);
            key(GLFW.GLFW_KEY_K, false);
            assertSame(title, mc.screen);
        } finally {
            mc.setScreen(null);
            mc.joinSingleplayer((IntegratedServer) game.server(), player);
        }
    }
}
