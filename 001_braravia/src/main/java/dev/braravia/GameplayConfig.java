/*
 * Reads gameplay numbers and feature toggles from Config.VALUES, accepting dotted or long key
 * names. A name is first cut to the part after its last dot, then turned into a short stored key
 * through a fixed alias table. Names with no alias pass through unchanged. integer and decimal
 * return the stored value when the short key exists and otherwise return the caller's default.
 * feature sends several names to shared toggles instead.
 */
package dev.braravia;

import java.util.Map;

/** Maps longer config key names onto the keys stored in Config. */
public final class GameplayConfig {
    /**
     * Only these long names are renamed; for example "rock_pebble_density" is read as
     * "rock_density".
     */
    private static final Map<String, String> ALIASES = Map.ofEntries(
        Map.entry("surface_attempts_per_chunk", "forage_attempts"),
        Map.entry("rock_pebble_attempts_per_chunk", "rock_attempts"),
        Map.entry("shore_pebble_attempts_per_chunk", "shore_attempts"),
        Map.entry("rock_pebble_density", "rock_density"),
        Map.entry("background_pebble_chance", "background_pebbles"),
        Map.entry("shore_pebble_chance", "shore_density"),
        Map.entry("stick_tree_radius", "tree_radius"),
        Map.entry("pebble_rock_radius", "rock_radius"),
        Map.entry("infused_replace_chance", "infused_replace"),
        Map.entry("infused_nearby_chance", "infused_nearby"),
        Map.entry("infused_host_budget", "infused_budget"),
        Map.entry("infused_bonus_near_iron_chance", "iron_bonus"),
        Map.entry("energetic_diamond_replace_chance", "energetic_replace"),
        Map.entry("energetic_diamond_nearby_chance", "energetic_nearby"),
        Map.entry("energetic_gold_nearby_chance", "energetic_gold"),
        Map.entry("emblazoned_replace_chance", "emblazoned_replace"),
        Map.entry("emblazoned_nearby_chance", "emblazoned_nearby"),
        Map.entry("endium_vein_size", "endium_size"),
        Map.entry("endium_crystal_vein_size", "endium_crystal_size"));

    private static String key(String key) {
        // "worldgen.rock_pebble_density" becomes "rock_pebble_density". A name with no dot is kept
        // whole, because lastIndexOf gives -1 and the substring starts at 0.
        key = key.substring(key.lastIndexOf('.') + 1);
        return ALIASES.getOrDefault(key, key);
    }

    public static int integer(String key, int value, int min, int max) {
        // The stored value is used only when the aliased key is present; otherwise the passed
        // default comes back.
        return Config.VALUES.containsKey(key(key)) ? Config.n(key(key)) : value;
    }

    public static double decimal(String key, double value, double min, double max) {
        return Config.VALUES.containsKey(key(key)) ? Config.d(key(key)) : value;
    }

    /** Maps a feature name onto the Config toggle that controls it. */
    public static boolean feature(String key) {
        // The checks run in order. Any name containing "generation" reads the "ores" toggle, so
        // "endium_generation" gives Config.on("ores"). Known renamed features come next, then a
        // name present in VALUES reads itself, and any other name also falls back to "ores".
        return Config.on(key.equals("surface_foraging") ? "foraging"
            : key.contains("generation") ? "ores"
            : key.equals("crucible_security") ? "security"
            : key.equals("end_ship_pirates") ? "end_ship_guards" : Config.VALUES.containsKey(key) ? key : "ores");
    }

    /** Registry content is always enabled. */
    public static boolean content(Object key) { return true; }
}
