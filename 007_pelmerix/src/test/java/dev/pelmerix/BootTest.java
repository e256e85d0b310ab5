/*
 * Boots the game with StandInLoader.boot() and checks, in a single test, that the mod's content is
 * in the game's registries under the PelmeRix.ID namespace: 57 items, four menus, four recipe
 * serializers, a global loot modifier serializer, the xp_bank block entity type and the action
 * network payload. It then checks two effects of its mixins on vanilla classes.
 */
package dev.pelmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pelmerix.mixin.OrbCount;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** The start registers what Everyday Works' code registers, with its mixins applied. */
class BootTest {
    @Test
    void startRegistersItsContent() {
        StandInLoader.boot();
        // Counts only the item keys whose namespace equals PelmeRix.ID, so vanilla items stay out
        // of the total; adding or removing one of the mod's items changes the expected 57.
        assertEquals(57, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(PelmeRix.ID)).count());
        for (String menu : new String[] {"portable_crafting", "incinerator", "portable_furnace", "compass"})
            assertTrue(BuiltInRegistries.MENU.containsKey(PelmeRix.id(menu)), menu);
        for (String recipe : new String[] {"patchwork_bed", "upgrade", "safe_shaped", "safe_shapeless"})
            assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(PelmeRix.id(recipe)), recipe);
        assertTrue(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.containsKey(PelmeRix.id("heart_pieces")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(PelmeRix.id("xp_bank")));
        assertTrue(NetworkRegistry.getRegisteredPayloadIds().contains(PelmeRix.id("action")));
        // the mixins: the bed type takes the patchwork bed, orbs answer the count accessor
        assertTrue(BlockEntityType.BED.isValid(PelmeRix.BED.get().defaultBlockState()));
        // The cast to OrbCount only succeeds if a mixin added that interface to ExperienceOrb; for
        // a freshly built orb worth 3 XP the accessor answers 1.
        assertEquals(1, ((OrbCount) new ExperienceOrb(StandInLoader.boot().level(), 0, 64, 0, 3)).everyday$count());
    }
}
