package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import dev.cyvaren.mixin.ChunkTickets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Issue 13: the start registers what Pocket Planets' code registers and applies its mixin. */
class BootTest extends StandInGameTest {
    @Test
    void startRegistersContentAndAppliesTheMixin() {
        assertEquals(12, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(CyvaRen.ID)).count());
        for (String block : new String[]{"planet_orb", "exit_orb", "portal_orb", "nexus_portal_orb", "planet_forge", "compressed_cobblestone_2x"})
            assertTrue(BuiltInRegistries.BLOCK.containsKey(CyvaRen.id(block)), block);
        assertTrue(BuiltInRegistries.MENU.containsKey(CyvaRen.id("planet_forge")));
        for (String serializer : new String[]{"nexus", "attunement", "preset"})
            assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(CyvaRen.id(serializer)), serializer);
        assertFalse(((ChunkTickets) level.getChunkSource()).cyvaRen$distanceManager().hasTickets());
    }
}
