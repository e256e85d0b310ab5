/*
 * Checks what is registered once the game has started: the item, the three entity types and the
 * menu ids under the BrataVio namespace. It also checks the worker's and guard's max health of 24
 * and 100, and that the figurine appears both in the mod's main creative tab and in Tools &
 * Utilities.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The start registers what Worker Golems' code registers; the figurine is listed in Tools & Utilities and the mod's tab. */
class BootTest extends StandInGameTest {
    /**
     * True when any of the tab's display stacks is the figurine, and false when the tab shows
     * nothing.
     */
    private static boolean lists(CreativeModeTab tab) {
        return tab.getDisplayItems().stream().anyMatch(stack -> stack.is(BrataVio.FIGURINE.get()));
    }

    @Test
    void startRegistersContentAndListsTheFigurine() {
        assertTrue(BuiltInRegistries.ITEM.containsKey(BrataVio.id("worker_golem")));
        // The type id is the assertion message, so a failure names the missing entity type.
        for (String type : List.of("worker_golem", "worker_fishing_hook", "personal_iron_guard"))
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(BrataVio.id(type)), type);
        assertTrue(BuiltInRegistries.MENU.containsKey(BrataVio.id("worker_management")));
        // create(level) makes an entity without adding it to the world, only so its max health can
        // be read.
        assertEquals(24, BrataVio.WORKER.get().create(level).getMaxHealth());
        assertEquals(100, BrataVio.GUARD.get().create(level).getMaxHealth());

        CreativeModeTab main = BuiltInRegistries.CREATIVE_MODE_TAB.get(BrataVio.id("main"));
        assertEquals("Worker Golems", main.getDisplayName().getString());
        assertTrue(lists(main));
        assertTrue(lists(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES)));
    }
}
