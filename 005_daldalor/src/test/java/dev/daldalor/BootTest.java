package dev.daldalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The start registers the tree, its tab, payloads and keys. */
class BootTest extends StandInGameTest {
    @Test
    void startRegistersWhatTheModRegisters() {
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath(DaldaLor.MOD_ID, "cheated_recipe_tree")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ResourceLocation.fromNamespaceAndPath(DaldaLor.MOD_ID, "main")));
        assertEquals(8, NetworkRegistry.getRegisteredPayloadIds().stream().filter(id -> id.getNamespace().equals(DaldaLor.MOD_ID)).count());
        assertEquals("Recipe Tree", ModList.get().getModContainerById(DaldaLor.MOD_ID).orElseThrow().getModInfo().getDisplayName());
    }
}
