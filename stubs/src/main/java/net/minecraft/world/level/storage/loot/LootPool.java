// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: a pool of weighted loot entries (weight raised by quality times luck), rolled
// rolls + bonus_rolls times luck times when its conditions (random_chance only) pass; mods build pools with LootPool.lootPool().
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public class LootPool {
    private record Entry(String type, String value, int weight, int quality, List<JsonObject> conditions) { }

    private final float rolls;
    private final float bonusRolls;
    private final List<Entry> entries;
    private final List<LootItemCondition> conditions = new ArrayList<>();

    private LootPool(float rolls, float bonusRolls, List<Entry> entries) {
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
        this.entries = entries;
    }

    static LootPool fromJson(JsonObject json) {
        List<Entry> entries = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            String type = ResourceLocation.parse(entry.get("type").getAsString()).getPath();
            // Only item, loot_table and empty entries without functions are read; the game also
            // reads tag, alternatives, group and sequence entries and applies item functions.
            if (!List.of("item", "loot_table", "empty").contains(type) || entry.has("functions"))
                throw new IllegalArgumentException("Unsupported loot entry " + entry);
            List<JsonObject> conditions = new ArrayList<>();
            if (entry.has("conditions")) for (JsonElement c : entry.getAsJsonArray("conditions")) conditions.add(checked(c.getAsJsonObject()));
            String value = type.equals("item") ? entry.get("name").getAsString() : type.equals("loot_table") ? entry.get("value").getAsString() : "";
            entries.add(new Entry(type, value, entry.has("weight") ? entry.get("weight").getAsInt() : 1,
                    entry.has("quality") ? entry.get("quality").getAsInt() : 0, conditions));
        }
        // Rolls and bonus_rolls must be plain numbers here; the game also takes number providers
        // such as uniform ranges, which getAsFloat cannot read.
        LootPool pool = new LootPool(json.get("rolls").getAsFloat(), json.has("bonus_rolls") ? json.get("bonus_rolls").getAsFloat() : 0.0F, entries);
        if (json.has("conditions")) for (JsonElement c : json.getAsJsonArray("conditions")) {
            // Pools accept only random_chance conditions here; the game takes any condition type.
            if (!c.getAsJsonObject().get("condition").getAsString().equals("minecraft:random_chance")) throw new IllegalArgumentException("Unsupported loot condition " + c);
            pool.conditions.add(new LootItemRandomChanceCondition(c.getAsJsonObject().get("chance").getAsFloat()));
        }
        return pool;
    }

    // The only condition read here: entity_properties of "this" being a fishing hook in (or out of) open water.
    private static JsonObject checked(JsonObject condition) {
        JsonObject predicate = condition.getAsJsonObject("predicate");
        JsonObject hook = predicate == null ? null : predicate.getAsJsonObject("type_specific");
        // Entity conditions must test only a fishing hook's type_specific data; the game accepts
        // any entity predicate.
        if (!condition.get("condition").getAsString().equals("minecraft:entity_properties") || !"this".equals(condition.get("entity").getAsString())
                || predicate.size() != 1 || hook == null || !hook.get("type").getAsString().equals("minecraft:fishing_hook"))
            throw new IllegalArgumentException("Unsupported loot condition " + condition);
        return hook;
    }

    private static boolean test(JsonObject hook, LootParams params) {
        return params.getParamOrNull(LootContextParams.THIS_ENTITY) instanceof FishingHook fishing
                && (!hook.has("in_open_water") || fishing.isOpenWaterFishing() == hook.get("in_open_water").getAsBoolean());
    }

    void addRandomItems(List<ItemStack> items, LootParams params) {
        LootContext context = new LootContext(params.getRandom(), null);
        if (!conditions.stream().allMatch(c -> c.test(context))) return;
        int count = (int) rolls + (int) Math.floor(bonusRolls * params.getLuck());
        for (int i = 0; i < count; i++) {
            List<Entry> usable = new ArrayList<>();
            int total = 0;
            for (Entry entry : entries) {
                if (entry.conditions().stream().allMatch(c -> test(c, params)) && weight(entry, params) > 0) {
                    usable.add(entry);
                    total += weight(entry, params);
                }
            }
            if (total == 0) continue;
            int pick = params.getRandom().nextInt(total);
            for (Entry entry : usable) {
                pick -= weight(entry, params);
                if (pick < 0) {
                    add(entry, items, params);
                    break;
                }
            }
        }
    }

    private static int weight(Entry entry, LootParams params) {
        return Math.max((int) Math.floor(entry.weight() + entry.quality() * params.getLuck()), 0);
    }

    private static void add(Entry entry, List<ItemStack> items, LootParams params) {
        switch (entry.type()) {
            case "item" -> items.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.value()))));
            case "loot_table" -> items.addAll(params.getLevel().getServer().reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(entry.value()))).getRandomItems(params));
            default -> { }
        }
    }

    public static Builder lootPool() { return new Builder(); }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private float rolls = 1.0F;

        // Pool names only let other mods find pools, which the stand-in does not offer.
        public Builder name(String name) { return this; }

        public Builder setRolls(ConstantValue rolls) {
            this.rolls = rolls.value();
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            LootItem item = entry.build();
            // The builder's quality, conditions and functions are dropped here, so quality is
            // always 0; the game keeps them on the entry.
            entries.add(new Entry("item", BuiltInRegistries.ITEM.getKey(item.getItem()).toString(), item.getWeight(), 0, List.of()));
            return this;
        }

        public LootPool build() {
            LootPool pool = new LootPool(rolls, 0.0F, entries);
            pool.conditions.addAll(conditions);
            return pool;
        }
    }
}
