/*
 * Checks crafting results through a real crafting table. craft places and opens a table with
 * PlanetTest's helpers, fills the nine grid slots and reads the result slot. The tests cover
 * attunement of an unused cobble planet by a ring of one material, the nexus from eight unlinked
 * portal orbs around an unused planet, and the empty-ring preset recipe. Each recipe must refuse
 * bound, designed or custom planets.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Attunement, the nexus recipe, preset recipes (one brought by the tests) refusing used planets; in a crafting table. */
class RecipeTest extends StandInGameTest {
    /** Crafts at a crafting table: the center stack, the ring of eight (or nothing), and returns the result. */
    static ItemStack craft(ItemStack center, ItemStack ring) {
        BlockPos table = new BlockPos(2, 64, 0);
        PlanetTest.place(level, new ItemStack(Items.CRAFTING_TABLE), table);
        PlanetTest.use(table);
        // The screen must be a crafting screen before the menu's slots are written, or the slots
        // would belong to another menu.
        assertInstanceOf(CraftingScreen.class, mc.screen);
        // Slot 0 is the result and slots 1 to 9 the grid, so i == 5 is the centre. Each ring slot
        // gets its own copy, and an empty ring leaves all eight slots empty.
        for (int i = 1; i <= 9; i++) player.containerMenu.getSlot(i).set(i == 5 ? center : ring.copy());
        return player.containerMenu.getSlot(0).getItem();
    }

    static ItemStack ring(Item item) { return new ItemStack(item); }

    @Test
    void attunementTurnsAnUnusedPlanetIntoTheMaterialsPreset() {
        // The two arrays pair by index: grass gives overworld, dirt gives superflat, stone gives
        // mining and obsidian gives void.
        String[] presets = {"overworld", "superflat", "mining", "void"};
        Item[] materials = {Items.GRASS_BLOCK, Items.DIRT, Items.STONE, Items.OBSIDIAN};
        for (int i = 0; i < materials.length; i++)
            assertTrue(craft(PlanetTest.planet("cobble"), ring(materials[i])).is(CyvaRen.PLANETS.get(presets[i]).get()), presets[i]);
        assertTrue(craft(PlanetTest.planet("cobble"), ring(Items.SAND)).isEmpty(), "no preset for sand");
        ItemStack bound = PlanetTest.planet("cobble");
        PlanetItem.bind(bound, UUID.randomUUID());
        assertTrue(craft(bound, ring(Items.DIRT)).isEmpty(), "a used planet");
        assertTrue(craft(new ItemStack(CyvaRen.CUSTOM_PLANET.get()), ring(Items.DIRT)).isEmpty(), "a custom planet");
    }

    @Test
    void eightUnlinkedPortalOrbsAroundAnUnusedPlanetMakeANexus() {
        ItemStack orb = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        assertTrue(craft(PlanetTest.planet("void"), orb).is(CyvaRen.NEXUS_ITEM.get()));
        // Linking the orb stack after the first craft makes all eight ring copies linked in the
        // next one.
        PortalItem.link(orb, new PortalRoutes.Link(UUID.randomUUID(), false));
        assertTrue(craft(PlanetTest.planet("void"), orb).isEmpty(), "linked orbs");
        ItemStack designed = PlanetTest.planet("void");
        // Writing any design onto the planet stack marks it as designed, which the nexus recipe
        // refuses.
        new PlanetDesign(2, "", "", "", 0, 0, true).write(designed);
        assertTrue(craft(designed, new ItemStack(CyvaRen.PORTAL_ITEM.get())).isEmpty(), "a designed planet");
    }

    @Test
    void presetRecipesRefuseBoundOrDesignedPlanets() {
        // With nothing around it, an unused cobble planet crafts into the void preset.
        assertTrue(craft(PlanetTest.planet("cobble"), ItemStack.EMPTY).is(CyvaRen.PLANETS.get("void").get()));
        ItemStack bound = PlanetTest.planet("cobble");
        PlanetItem.bind(bound, UUID.randomUUID());
        assertTrue(craft(bound, ItemStack.EMPTY).isEmpty());
        ItemStack designed = PlanetTest.planet("cobble");
        new PlanetDesign(0, "", "", "", 0, 0, true).write(designed);
        assertTrue(craft(designed, ItemStack.EMPTY).isEmpty());
    }
}
