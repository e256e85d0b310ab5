/*
 * Tests the crafting sidebar on the inventory screen and storage reached through CraftingStations.
 * A static block registers an adapter for InventoryMenu whose width, storage size and permission
 * come from mutable static fields, so a test can break one answer and then restore it. Station is
 * a menu that serves as its own adapter. sidebar() opens the inventory, switches the recipe-book
 * button to the sidebar and waits for a storage snapshot; listed() reads the items drawn in the
 * sidebar. STORAGE is static, so its contents carry over between tests unless a test overwrites
 * them.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.crafting.CraftingStations;
import dev.daldalor.crafting.TransferPayload;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.flag.FeatureFlags;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The crafting sidebar, connected storage through the station API (an adapter or the menu itself). */
class StationTest extends TreeTest {
    /**
     * The adapter's storage slots wrap this container, and tests put items in its slot 4 before
     * opening the sidebar.
     */
    static final SimpleContainer STORAGE = new SimpleContainer(27);
    /**
     * Both feed the adapter. A storage of 1025 reports 1025 slots that reuse the 27 cells through
     * the i % 27 in daldaLorStorage. The refusal loop below sets width to 4 and storage to 1025
     * and expects CraftingStations.find to return null.
     */
    static int width = 2, storage = 27;
    static boolean mayUse = true;

    static {
        // Another mod's adapter: the inventory grid, with a storage of its own.
        CraftingStations.register(menu -> menu instanceof InventoryMenu inventory ? new CraftingStations.Access() {
            public int daldaLorWidth() { return width; }
            // Menu slots 1 to 4 form the 2x2 grid; slot 0 is left out because the tests read the
            // crafted result from it.
            public List<Slot> daldaLorInputs() { return inventory.slots.subList(1, 5); }
            // Each call builds new Slot objects, and the modulo keeps every index inside the
            // 27-cell container however large storage gets.
            public List<Slot> daldaLorStorage(Player player) { return IntStream.range(0, storage).mapToObj(i -> new Slot(STORAGE, i % 27, 0, 0)).toList(); }
            public boolean daldaLorMayUse(Player player) { return mayUse; }
        } : null);
    }

    /** A one-cell station whose menu is its own adapter. */
    static final class Station extends AbstractContainerMenu implements CraftingStations.Access {
        /**
         * Cell 0 is the only input, and cells 1 and 2 are the storage.
         */
        final SimpleContainer cells = new SimpleContainer(4);

        /**
         * The MenuType is built here instead of being looked up; its factory makes another Station
         * with the given id.
         */
        Station(int id) { super(new MenuType<>((i, inventory) -> new Station(i), FeatureFlags.VANILLA_SET), id); }

        public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
        public boolean stillValid(Player player) { return true; }
        /**
         * Width 1 with a single input slot gives a one-cell grid, enough for oak planks from one
         * oak wood.
         */
        public int daldaLorWidth() { return 1; }
        public List<Slot> daldaLorInputs() { return List.of(new Slot(cells, 0, 0, 0)); }
        public List<Slot> daldaLorStorage(Player player) { return List.of(new Slot(cells, 1, 0, 0), new Slot(cells, 2, 0, 0)); }
    }

    static InventoryScreen sidebar() {
        game.tick(12); // the storage snapshot comes every 10 ticks
        // E opens the inventory screen, which the next line requires.
        press(InputConstants.KEY_E);
        InventoryScreen screen = assertInstanceOf(InventoryScreen.class, mc.screen);
        mouse(0, screen.getGuiLeft() + 106, screen.height / 2 - 20); // the recipe-book button, now the sidebar's
        // The click opens the sidebar and leaves the vanilla recipe book hidden.
        assertFalse(screen.getRecipeBookComponent().isVisible());
        mc.renderFrame(0);
        // Eleven ticks with the screen open span a whole 10-tick period, so at least one storage
        // snapshot arrives before the caller reads the list.
        game.tick(11);
        return screen;
    }

    /** The items listed in the open sidebar (right of the inventory). */
    static Set<Item> listed() {
        // Only items drawn right of x 322 belong to the sidebar. Collecting them into a set
        // ignores duplicates and order.
        return mc.renderFrame(0).items().stream().filter(d -> d.x() > 322).map(d -> d.stack().getItem()).collect(Collectors.toSet());
    }

    @Test
    void sidebarListsReadyRecipesAndActsOnThem() {
        // Slot 9 is the first main-inventory slot; four planks make the crafting table ready.
        player.getInventory().setItem(9, new ItemStack(Items.OAK_PLANKS, 4));
        sidebar();
        assertTrue(texts().contains("Recipe Tree"));
        assertEquals(Set.of(Items.CRAFTING_TABLE), listed(), "only ready recipes");
        int[] table = at(Items.CRAFTING_TABLE);
        // A middle click adds the recipe to the planning state.
        mouse(2, table[0], table[1]);
        assertTrue(ClientPlanningState.get().contains(new ItemStack(Items.CRAFTING_TABLE)));
        mouse(0, table[0], table[1], InputConstants.KEY_LCONTROL);
        assertInstanceOf(MaterialPlanScreen.class, mc.screen);
        press("Back");
        mouse(1, table[0], table[1]);
        assertTrue(texts().contains("Uses: Crafting Table"));
        press(InputConstants.KEY_ESCAPE);
        // Moving the mouse without clicking makes the table the hovered entry again, which the R
        // key and the ghost check need.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), table[0], table[1]);
        press(InputConstants.KEY_R);
        assertTrue(texts().contains("Recipes: Crafting Table"));
        press(InputConstants.KEY_ESCAPE);
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), table[0], table[1]);
        // The ghost is looked for at grid slot 1's x plus 152.
        assertTrue(mc.renderFrame(0).items().stream().anyMatch(d -> d.stack().is(Items.OAK_PLANKS) && d.x() == mc.player.inventoryMenu.getSlot(1).x + 152),
                "the hovered recipe's ghost in the grid");
        mouse(0, table[0], table[1]); // left click fills the grid
        assertEquals(Items.CRAFTING_TABLE, player.inventoryMenu.getSlot(0).getItem().getItem());
        press("Ready");
        // With the Ready filter off, recipes whose inputs are missing are listed too.
        assertEquals(Set.of(Items.CRAFTING_TABLE, Items.OAK_PLANKS), listed());
        press("Search");
        type("plank");
        assertEquals(Set.of(Items.OAK_PLANKS), listed());
    }

    @Test
    void connectedStorageFeedsReadinessAndTheGrid() {
        // The planks sit only in the connected storage, so readiness has to come from the storage
        // snapshot.
        STORAGE.setItem(4, new ItemStack(Items.OAK_PLANKS, 4));
        sidebar();
        assertEquals(Set.of(Items.CRAFTING_TABLE), listed(), "ready from the storage snapshot");
        click(Items.CRAFTING_TABLE, 0);
        // The grid fill takes the planks from storage slot 4 and leaves it empty.
        assertTrue(STORAGE.getItem(4).isEmpty());
        assertEquals(Items.CRAFTING_TABLE, player.inventoryMenu.getSlot(0).getItem().getItem());

        ResourceLocation table = ResourceLocation.parse("recipe_tree_test:crafting_table");
        STORAGE.setItem(4, new ItemStack(Items.OAK_PLANKS, 4));
        clearGrid();
        // Each runnable breaks one of the adapter's answers. The test expects find to reject the
        // adapter and the transfer to leave all 4 planks in storage.
        for (Runnable refusal : List.<Runnable>of(() -> mayUse = false, () -> width = 4, () -> storage = 1025)) {
            refusal.run();
            assertNull(CraftingStations.find(player.inventoryMenu, player));
            // Container id 0 is the player's inventory menu, so this asks the server to fill the
            // 2x2 grid.
            TransferPayload.execute(player, new TransferPayload(0, table, false));
            assertEquals(4, STORAGE.getItem(4).getCount());
            // The defaults are restored after each case so that every case breaks only one answer,
            // and so that later tests see a working adapter.
            mayUse = true;
            width = 2;
            storage = 27;
        }
    }

    @Test
    void aMenuThatIsItsOwnStationFillsFromItsStorage() {
        // openMenu returns an optional id. Mapping it to player.containerMenu yields the opened
        // menu, or throws if none opened.
        Station station = (Station) player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new Station(id), Component.literal("Station")))
                .stream().mapToObj(id -> player.containerMenu).findFirst().orElseThrow();
        station.cells.setItem(2, new ItemStack(Items.OAK_WOOD));
        PacketDistributor.sendToServer(new TransferPayload(station.containerId, ResourceLocation.parse("recipe_tree_test:oak_planks"), false));
        // The transfer moves the oak wood from storage cell 2 into input cell 0.
        assertEquals(Items.OAK_WOOD, station.cells.getItem(0).getItem());
        assertTrue(station.cells.getItem(2).isEmpty());
    }
}
