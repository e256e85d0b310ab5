/*
 * Checks after startup that the mod's items, blocks, menu and recipe serializers are registered
 * and that the chunk-ticket accessor mixin works. Also checks compressed cobblestone's hardness
 * and drops and the creative tab listings. The ticket check sets the spawn on the plain overworld
 * and sees a ticket appear, through the same accessor upkeep billing uses.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.stream.Collectors;

import dev.cyvaren.mixin.ChunkTickets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The start registers what Pocket Planets' code registers and applies its mixin; compressed cobblestone, creative listing. */
class BootTest extends StandInGameTest {
    /**
     * Collects a tab's display items into a set, so duplicate listings collapse.
     */
    static Set<Item> items(CreativeModeTab tab) { return tab.getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toSet()); }

    @Test
    void startRegistersContentAndAppliesTheMixin() {
        // Exactly twelve items carry the mod's namespace.
        assertEquals(12, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(CyvaRen.ID)).count());
        for (String block : new String[]{"planet_orb", "exit_orb", "portal_orb", "nexus_portal_orb", "planet_forge", "compressed_cobblestone_2x"})
            assertTrue(BuiltInRegistries.BLOCK.containsKey(CyvaRen.id(block)), block);
        assertTrue(BuiltInRegistries.MENU.containsKey(CyvaRen.id("planet_forge")));
        for (String serializer : new String[]{"nexus", "attunement", "preset"})
            assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(CyvaRen.id(serializer)), serializer);
        // The test level starts with no tickets, so any ticket seen next comes from the spawn
        // call.
        assertFalse(((ChunkTickets) level.getChunkSource()).cyvaRen$distanceManager().hasTickets());
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0);
        // An ordinary level's setDefaultSpawnPos adds the spawn chunks' ticket, unlike
        // PlanetLevel's override, which only stores the arrival.
        assertTrue(((ChunkTickets) level.getChunkSource()).cyvaRen$distanceManager().hasTickets(), "the spawn chunks' ticket");
    }

    @Test
    void compressedCobblestoneIsHarderCobblestone() {
        // The single block's destroy speed is 4 and the doubled one's is 6.
        assertEquals(4.0F, CyvaRen.COMPRESSED.get().defaultBlockState().getDestroySpeed(level, BlockPos.ZERO));
        assertEquals(6.0F, CyvaRen.DOUBLE_COMPRESSED.get().defaultBlockState().getDestroySpeed(level, BlockPos.ZERO));
        BlockPos pos = new BlockPos(2, 64, 0);
        PlanetTest.place(level, new ItemStack(CyvaRen.DOUBLE_COMPRESSED_ITEM.get()), pos);
        assertTrue(level.getBlockState(pos).is(CyvaRen.DOUBLE_COMPRESSED.get()));
        player.gameMode.destroyBlock(pos);
        // Broken by hand, it drops nothing, like cobblestone.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).isEmpty(), "as cobblestone, nothing by hand");
        // The position is free again after the break, so the single block is placed there.
        PlanetTest.place(level, new ItemStack(CyvaRen.COMPRESSED_ITEM.get()), pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        player.gameMode.destroyBlock(pos);
        // With an iron pickaxe, exactly one compressed cobblestone item drops.
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> e.getItem().is(CyvaRen.COMPRESSED_ITEM.get())).size(), "a pickaxe gets it");
    }

    @Test
    void everyItemIsListedInItsTabAndInToolsAndUtilities() {
        Set<Item> mine = BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(CyvaRen.ID)).collect(Collectors.toSet());
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(CyvaRen.id("main"));
        assertEquals("Pocket Planets", tab.getDisplayName().getString());
        // The mod tab lists exactly the namespace's items: no more and no fewer.
        assertEquals(mine, items(tab));
        // Each of those items also appears in the vanilla tools and utilities tab.
        assertTrue(items(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES)).containsAll(mine));
    }
}
