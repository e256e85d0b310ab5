/*
 * Caches the storage stacks the server reports for the player's open menu and merges them with the
 * main inventory. stock() re-sends a query at most every 10 ticks and clears the cache when the
 * menu changes. receive() accepts a snapshot only while that same menu, with the matching id, is
 * still open.
 */
package dev.daldalor.client;

import dev.daldalor.crafting.StationPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/// Client cache of the storage connected to the open menu, re-queried from the server every 10 ticks.
final class ClientStations {
    private static AbstractContainerMenu menu;
    private static List<ItemStack> connected = List.of();
    /**
     * -100 makes the tick gap at least 10 on the next stock() call, so a fresh menu is queried at
     * once.
     */
    private static int queried = -100;

    static void receive(StationPayloads.Snapshot snapshot) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.containerMenu == menu && menu.containerId == snapshot.menuId()) {
            connected = snapshot.storage().stream().map(ItemStack::copy).toList();
        }
    }

    /**
     * Returns copies, with connected storage first and the player's main inventory items after it.
     */
    static List<ItemStack> stock() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return List.of();
        }
        var current = mc.player.containerMenu;
        if (menu != current) {
            menu = current;
            connected = List.of();
            queried = -100;
        }
        if (mc.player.tickCount - queried >= 10) {
            queried = mc.player.tickCount;
            PacketDistributor.sendToServer(new StationPayloads.Query(menu.containerId));
        }
        var all = new ArrayList<ItemStack>(connected.stream().map(ItemStack::copy).toList());
        all.addAll(mc.player.getInventory().items.stream().map(ItemStack::copy).toList());
        return all;
    }

    /**
     * Forgets the menu and cached storage, so the next stock() queries again.
     */
    static void reset() {
        menu = null;
        connected = List.of();
        queried = -100;
    }
}
