// Stand-in for Minecraft 1.21.1: a loot table read from its JSON (pools of item, loot table and empty entries), rolled with the loot parameters.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    public static LootTable fromJson(JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) pools.add(LootPool.fromJson(pool.getAsJsonObject()));
        return new LootTable(pools);
    }

    // NeoForge: mods add pools as the table loads.
    public void addPool(LootPool pool) { pools.add(pool); }

    // The roll with a random of the seed.
    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(params.withRandom(RandomSource.create(seed)));
    }

    // Vanilla returns an ObjectArrayList; a list serves the callers.
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> items = new ArrayList<>();
        // No global loot modifiers run here, unlike NeoForge, which applies them after the pools.
        for (LootPool pool : pools) pool.addRandomItems(items, params);
        return items;
    }
}
