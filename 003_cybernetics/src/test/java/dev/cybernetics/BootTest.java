/*
 * Checks that booting registers the mod's content: 28 items in its namespace, a block, a menu, two
 * recipe serializers and three network payloads.
 */
package dev.cybernetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The start registers what Cybernetics' code registers. */
class BootTest {
    /**
     * Counts only ids in the mod's namespace, so vanilla entries are not counted.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Cybernetics.ID)).count();
    }

    @Test
    void startRegistersItsContent() {
        // Registries are read only after boot has filled them.
        StandInLoader.boot();
        assertEquals(28, count(BuiltInRegistries.ITEM));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(Cybernetics.id("moving_light")));
        assertTrue(BuiltInRegistries.MENU.containsKey(Cybernetics.id("backpack")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(Cybernetics.id("fitting")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(Cybernetics.id("upgrade")));
        List<ResourceLocation> payloads = NetworkRegistry.getRegisteredPayloadIds();
        // The payload name is passed as the failure message, so a failure names the missing one.
        for (String p : List.of("action", "inspect", "inspection")) assertTrue(payloads.contains(Cybernetics.id(p)), p);
    }
}
