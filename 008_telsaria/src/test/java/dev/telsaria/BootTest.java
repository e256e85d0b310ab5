/*
 * Checks that start-up registered this mod's blocks, items, menus, recipe serializers, fluids,
 * fluid types, recipe type, creative tab and network payloads in the expected counts. It then
 * places an infused chest and works it through its item capability and its menu.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telsaria.client.Client;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** The start registers a block and item for every machine, the menus, recipes, fluids and payloads; a placed chest is a working machine. */
class BootTest extends StandInGameTest {
    /**
     * Counts only the registry keys in TelsaRia's namespace, so other mods' and vanilla entries
     * are left out.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(TelsaRia.ID)).count();
    }

    @Test
    void startRegistersEveryMachineAndAPlacedChestWorks() {
        // Every machine kind must be the kind of at least one registered machine block.
        assertTrue(Arrays.stream(TelsaRia.Kind.values()).allMatch(kind -> TelsaRia.MACHINES.values().stream().anyMatch(block -> block.get().kind == kind)));
        assertEquals(TelsaRia.MACHINES.size() + 2, count(BuiltInRegistries.BLOCK)); // and the two liquids' blocks
        assertEquals(TelsaRia.CONTENT.size() + 2, count(BuiltInRegistries.ITEM)); // and their buckets
        // Fixed totals for this namespace; adding or removing a menu, serializer, fluid or payload
        // changes these numbers.
        assertEquals(8, count(BuiltInRegistries.MENU));
        assertEquals(4, count(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(4, count(BuiltInRegistries.FLUID));
        assertEquals(2, count(NeoForgeRegistries.FLUID_TYPES));
        assertTrue(BuiltInRegistries.RECIPE_TYPE.containsKey(TelsaRia.id("grinding")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(TelsaRia.id("main")));
        assertEquals(3, NetworkRegistry.getRegisteredPayloadIds().stream().filter(id -> id.getNamespace().equals(TelsaRia.ID)).count());

        // A placed chest gets its machine entity, which takes items through its item capability and opens its menu.
        BlockPos pos = new BlockPos(2, 64, 2);
        level.setBlockAndUpdate(pos, TelsaRia.MACHINES.get("infused_chest").get().defaultBlockState());
        FactoryEntity chest = assertInstanceOf(FactoryEntity.class, level.getBlockEntity(pos));
        var handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // The item capability asked through the top face should expose all 54 slots. The stone put
        // into slot 0 must show up in the entity's own item handler.
        assertEquals(54, handler.getSlots());
        assertTrue(handler.insertItem(0, new ItemStack(Items.STONE, 5), false).isEmpty());
        assertEquals(5, chest.items.getStackInSlot(0).getCount());
        // The block position is written into the menu's opening data.
        player.openMenu(chest, buffer -> buffer.writeBlockPos(pos));
        Client.Screen screen = assertInstanceOf(Client.Screen.class, mc.screen);
        // The menu holds the chest's 54 slots plus the player's 36 inventory slots. Slot 0 should
        // show the stone put in before.
        assertEquals(54 + 36, screen.getMenu().slots.size());
        assertEquals(5, screen.getMenu().slots.get(0).getItem().getCount());
    }
}
