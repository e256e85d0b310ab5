/*
 * Keeps persistent, server-wide records of pocket planets, keyed by planet UUID, and one return
 * point per player, keyed by player UUID. get fetches or creates the single instance. The mutators
 * flag it dirty so the game writes it out through save. load rebuilds it from the same NBT layout
 * and drops rows it cannot read.
 */
package dev.cyvaren;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlanetData extends SavedData {
    /**
     * Insertion-ordered, so planets() and save walk planets in the order they were first added.
     */
    private final Map<UUID, Planet> planets = new LinkedHashMap<>();
    private final Map<UUID, Visit> visits = new HashMap<>();

    /**
     * Kept in the overworld's storage under one name, so every dimension sees the same instance;
     * on a new world the first call builds an empty one.
     */
    public static PlanetData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(PlanetData::new, PlanetData::load), "pocket_planets");
    }

    /**
     * Read-only view; changes must go through put so that setDirty runs.
     */
    public Map<UUID, Planet> planets() { return Collections.unmodifiableMap(planets); }
    public Planet planet(UUID id) { return planets.get(id); }
    public Visit visit(UUID player) { return visits.get(player); }

    public void put(UUID id, Planet planet) {
        planets.put(id, planet);
        setDirty();
    }

    /**
     * Passing null clears the player's stored return point; otherwise it replaces any earlier one.
     */
    public void visit(UUID player, Visit visit) {
        if (visit == null) visits.remove(player);
        else visits.put(player, visit);
        setDirty();
    }

    public static PlanetData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlanetData data = new PlanetData();
        for (Tag raw : tag.getList("planets", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) raw;
            try {
                // A missing or malformed UUID throws here, and the catch below skips just this
                // row.
                UUID id = row.getUUID("id"), owner = row.getUUID("creator");
                String preset = row.getString("preset");
                // Only registered presets and the literal "custom" are accepted; any other preset
                // drops the row as invalid.
                if (!PlanetPresets.valid(preset) && !preset.equals("custom")) throw new IllegalArgumentException("Unknown preset " + preset);
                BlockPos spawn = row.contains("arrival") ? BlockPos.of(row.getLong("arrival")) : null;
                // A missing crystal key reads as an empty compound, which parseOptional turns into
                // an empty stack; this matches save leaving out empty crystals.
                data.planets.put(id, new Planet(preset, row.getLong("seed"), owner, spawn,
                        row.contains("design", Tag.TAG_COMPOUND) ? PlanetDesign.load(row.getCompound("design")) : null,
                        ItemStack.parseOptional(registries, row.getCompound("crystal"))));
            } catch (RuntimeException e) {
                CyvaRen.LOGGER.warn("Skipping invalid planet record", e);
            }
        }
        for (Tag raw : tag.getList("visits", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) raw;
            try {
                data.visits.put(row.getUUID("player"), new Visit(row.getUUID("planet"), row.getString("dimension"),
                        row.getDouble("x"), row.getDouble("y"), row.getDouble("z"), row.getFloat("yaw"), row.getFloat("pitch")));
            } catch (RuntimeException e) {
                CyvaRen.LOGGER.warn("Skipping invalid planet visit", e);
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        planets.forEach((id, p) -> {
            CompoundTag row = new CompoundTag();
            row.putUUID("id", id); row.putString("preset", p.preset); row.putLong("seed", p.seed); row.putUUID("creator", p.creator);
            // Arrival, design and crystal are optional, so each is written only when present, and
            // load tests for the key.
            if (p.arrival != null) row.putLong("arrival", p.arrival.asLong());
            if (p.design != null) row.put("design", p.design.save());
            if (!p.crystal.isEmpty()) row.put("crystal", p.crystal.save(registries));
            entries.add(row);
        });
        tag.put("planets", entries);
        ListTag returns = new ListTag();
        visits.forEach((id, v) -> {
            CompoundTag row = new CompoundTag();
            row.putUUID("player", id); row.putUUID("planet", v.planet); row.putString("dimension", v.dimension);
            row.putDouble("x", v.x); row.putDouble("y", v.y); row.putDouble("z", v.z);
            row.putFloat("yaw", v.yaw); row.putFloat("pitch", v.pitch);
            returns.add(row);
        });
        tag.put("visits", returns);
        tag.putInt("schema", 2);
        return tag;
    }

    public record Planet(String preset, long seed, UUID creator, BlockPos arrival, PlanetDesign design, ItemStack crystal) {
        /**
         * Builds a planet with no design and an empty crystal.
         */
        public Planet(String preset, long seed, UUID creator, BlockPos arrival) { this(preset, seed, creator, arrival, null, ItemStack.EMPTY); }
        // Stacks are mutable, so the record keeps and hands out its own copies.
        public Planet { crystal = crystal.copy(); }
        public ItemStack crystal() { return crystal.copy(); }
        /**
         * Returns a copy with only the arrival position replaced; power does the same for the
         * crystal.
         */
        public Planet arrival(BlockPos pos) { return new Planet(preset, seed, creator, pos, design, crystal); }
        public Planet power(ItemStack item) { return new Planet(preset, seed, creator, arrival, design, item); }
    }
    /**
     * The planet visited, plus a saved dimension name, position and rotation.
     */
    public record Visit(UUID planet, String dimension, double x, double y, double z, float yaw, float pitch) {}
}
