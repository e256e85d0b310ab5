// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the registries loaded from data packs; loot tables are read from
// data/<namespace>/loot_table/<path>.json on first use, passing through a LootTableLoadEvent (canceled: empty).
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            // Cached for the server's whole life and not cleared by reloadResources, so a changed
            // loot table is not read again, unlike after the game's /reload.
            return lootTables.computeIfAbsent(key, k -> {
                ResourceLocation file = k.location().withPath("loot_table/" + k.location().getPath() + ".json");
                List<Resource> stack = ClassPathResourceManager.SERVER_DATA.getResourceStack(file);
                if (stack.isEmpty()) return LootTable.EMPTY;
                try (Reader reader = stack.getLast().openAsReader()) {
                    LootTableLoadEvent event = NeoForge.EVENT_BUS.post(new LootTableLoadEvent(k.location(), LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject())));
                    return event.isCanceled() ? LootTable.EMPTY : event.getTable();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
