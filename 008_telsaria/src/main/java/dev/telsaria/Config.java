/*
 * Builds a single NeoForge config spec with sections for furnaces, processing, utilities,
 * electricity, transport, solar, per-machine rules, atomic conversion and automation, and exposes
 * each entry as a public static handle. The static block creates every handle, and the builder's
 * push/pop path decides which section holds each key. SPEC is built only after the last define.
 * Four-tier settings sit in lists indexed 0 to 3 in the order infused, energetic, emblazoned,
 * enderic, and per-machine settings sit in maps keyed by every Kind.
 */
package dev.telsaria;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    public static final ModConfigSpec SPEC;
    /**
     * These lists and maps are initialized where they are declared, above the static block, so
     * they already exist when the block adds to them. Declared below the block, they would still
     * be null while it runs.
     */
    public static final List<ModConfigSpec.IntValue> FURNACE_BASE = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> FURNACE_LEVEL = new ArrayList<>();
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATOMIC_VALUES;
    /**
     * The machine_rules loop puts an entry here for every Kind constant, so a lookup for any
     * non-null kind finds a handle.
     */
    public static final Map<TelsaRia.Kind, ModConfigSpec.BooleanValue> ENABLED = new EnumMap<>(TelsaRia.Kind.class);
    public static final Map<TelsaRia.Kind, ModConfigSpec.IntValue> MACHINE_XP = new EnumMap<>(TelsaRia.Kind.class);
    public static final Map<TelsaRia.Kind, ModConfigSpec.IntValue> MACHINE_FE = new EnumMap<>(TelsaRia.Kind.class);
    public static final ModConfigSpec.IntValue ATOMIC_INPUT_FE;
    public static final ModConfigSpec.IntValue ATOMIC_OUTPUT_FE;
    /**
     * Each of these helpers reads the handle on every call rather than keeping the value.
     */
    public static boolean enabled(TelsaRia.Kind kind) { return ENABLED.get(kind).get(); }
    public static int xp(TelsaRia.Kind kind) { return MACHINE_XP.get(kind).get(); }
    public static int energy(TelsaRia.Kind kind) { return MACHINE_FE.get(kind).get(); }
    public static final ModConfigSpec.IntValue ATOMIC_TICKS;

    public static final List<ModConfigSpec.IntValue> PIPE_INTERVALS = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> PIPE_ITEMS = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> PIPE_FLUIDS = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> PIPE_ENERGY = new ArrayList<>();
    public static final ModConfigSpec.IntValue PIPE_ROUTE_LIMIT;
    public static final ModConfigSpec.IntValue PIPE_CACHE_TICKS;

    static {
        var build = new ModConfigSpec.Builder();
        // The tier names become nested section names, and index i here matches index i of every
        // tier list filled below.
        String[] tiers = {"infused", "energetic", "emblazoned", "enderic"};
        // With ten work units per cooking tick, the infused default of 10 cooks at vanilla pace,
        // while the enderic default of 32 covers 3.2 cooking ticks per game tick.
        int[] work = {10, 16, 24, 32};
        int[] speed = {1, 2, 3, 4};
        build.push("furnaces");
        // Each push needs the pop at the end of its iteration; without it, every later key would
        // land inside the last tier's section.
        for (int i = 0; i < 4; i++) {
            build.push(tiers[i]);
            FURNACE_BASE.add(build
                    .comment("Work units per tick; one vanilla cooking tick requires ten work units.")
                    .defineInRange("base_work", work[i], 1, 1000));
            FURNACE_LEVEL.add(build.defineInRange("work_per_player_level", speed[i], 0, 1000));
            build.pop();
        }
        build.pop();
        build.push("processing");
        // These finals are declared after the block, but assigning them here by bare name is still
        // legal, and they have no initializers that could conflict.
        PHASE_TICKS = build.defineInRange("phase_transformer_ticks", 40, 1, 12000);
        GRINDER_TICKS = build.defineInRange("grinder_ticks", 40, 1, 12000);
        build.pop();
        build.push("utilities");
        PUMP_TICKS = build.defineInRange("pump_ticks_per_bucket", 20, 1, 12000);
        PUMP_RADIUS = build.defineInRange("pump_horizontal_radius", 8, 1, 16);
        PUMP_DEPTH = build.defineInRange("pump_depth", 16, 1, 32);
        COLLECTOR_TICKS = build.defineInRange("collector_ticks_per_item", 8, 1, 1200);
        DRAINER_TICKS = build.defineInRange("life_drainer_ticks", 20, 1, 1200);
        DRAINER_RANGE = build.defineInRange("life_drainer_radius", 8, 1, 32);
        DRAINER_DAMAGE = build.defineInRange("life_drainer_damage", 2D, 0.01D, 100D);
        build.pop();
        build.push("electricity");
        GENERATOR_RATE = build.comment("FE per tick while burning vanilla-compatible fuel.").defineInRange("generator_rate", 16, 1, 1_000_000);
        BATTERY_CAPACITY = build.defineInRange("battery_capacity", 1_000_000, 1, Integer.MAX_VALUE);
        build.pop();
        build.push("transport");
        PIPE_ROUTE_LIMIT = build.comment("Maximum loaded pipe blocks per route search.").defineInRange("route_limit", 512, 1, 4096);
        PIPE_CACHE_TICKS = build.defineInRange("topology_cache_ticks", 20, 1, 200);
        // Defaults scale by tier: infused moves 1 item, 250 mB or 256 FE every 20 ticks, while
        // enderic moves 64 items, 16000 mB or 16384 FE every 2 ticks.
        int[] transferTicks = {20, 10, 5, 2};
        int[] items = {1, 4, 16, 64};
        int[] fluids = {250, 1_000, 4_000, 16_000};
        int[] energy = {256, 1_024, 4_096, 16_384};
        for (int i = 0; i < 4; i++) {
            build.push(tiers[i]);
            PIPE_INTERVALS.add(build.defineInRange("operation_ticks", transferTicks[i], 1, 1200));
            // Items are capped at 64 per operation, unlike the fluid and energy amounts.
            PIPE_ITEMS.add(build.defineInRange("items_per_operation", items[i], 1, 64));
            PIPE_FLUIDS.add(build.defineInRange("mb_per_operation", fluids[i], 1, 1_000_000));
            PIPE_ENERGY.add(build.defineInRange("fe_per_operation", energy[i], 1, 1_000_000));
            build.pop();
        }
        build.pop();
        build.push("solar");
        SOUP_FE_PER_MB = build.defineInRange("released_fe_per_mb_soup", 256, 1, 1_000_000);
        SOLAR_ABSORPTION = build.defineInRange("receiver_fe_per_tick", 16, 1, 1_000_000);
        SOLAR_STARVATION = build.defineInRange("starvation_shrink_ticks", 1200, 20, 120_000);
        SUN_FIRE = build.define("unshielded_fire", true);
        SUN_EXPLOSIONS = build.define("unshielded_explosions", true);
        build.pop();
        build.push("machine_rules");
        // Each Kind gets its own subsection, named by its lowercased constant. Locale.ROOT keeps
        // these keys the same under every system locale, for example a Turkish one. Keys reused
        // from other sections, such as fe_per_operation, do not clash because their paths differ.
        for (var kind : TelsaRia.Kind.values()) {
            build.push(kind.name().toLowerCase(Locale.ROOT));
            ENABLED.put(kind, build.define("enabled", true));
            MACHINE_XP.put(kind, build.comment("XP points per successful operation, or per loaded chunk per interval.")
                .defineInRange("xp_points", 1, 0, 50));
            MACHINE_FE.put(kind, build.comment("FE per successful operation, or per loaded chunk per interval. Atomic conversion has separate energy settings.")
                .defineInRange("fe_per_operation", 32, 0, 2_097_152));
            build.pop();
        }
        build.pop();
        build.push("atomic");
        // defineListAllowEmpty accepts an empty list, and the list's comment says unlisted items
        // cannot be converted.
        ATOMIC_VALUES = build
            .comment("Atomic Soup mB per item. Format namespace:item=positive_integer; unlisted items cannot be learned or converted.")
            .defineListAllowEmpty("material_values", List.of("minecraft:cobblestone=1","minecraft:stone=1","minecraft:cobbled_deepslate=1","minecraft:netherrack=1","minecraft:dirt=1","minecraft:sand=1","minecraft:gravel=1","minecraft:coal=16","minecraft:charcoal=16","minecraft:raw_copper=16","minecraft:copper_ingot=16","minecraft:raw_iron=32","minecraft:iron_ingot=32","minecraft:redstone=32","minecraft:lapis_lazuli=32","minecraft:quartz=32","minecraft:raw_gold=128","minecraft:gold_ingot=128","minecraft:emerald=512","minecraft:diamond=1024","minecraft:ancient_debris=2048","minecraft:netherite_scrap=2048","minecraft:netherite_ingot=8192"),
                entry -> {
                    // Entry must be "namespace:item=value" with a valid id and a value in 1..30000
                    if (!(entry instanceof String s)) return false;
                    // lastIndexOf splits at the final '='. split is -1 when there is no '=' and 0
                    // when the id part is empty, and both cases fail split < 1. For
                    // minecraft:diamond=1024, split is 17, the id minecraft:diamond parses, and
                    // 1024 falls in range.
                    int split = s.lastIndexOf('=');
                    if (split < 1 || ResourceLocation.tryParse(s.substring(0, split)) == null) return false;
                    try {
                        // A non-numeric or overflowing value throws NumberFormatException, which
                        // rejects just that entry.
                        int value = Integer.parseInt(s.substring(split + 1));
                        return value > 0 && value <= 30000;
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                });
        // Both atomic energy costs accept 0, while most counts in this spec start at 1.
        ATOMIC_INPUT_FE = build.defineInRange("fe_per_input_item", 256, 0, 2_097_152);
        ATOMIC_OUTPUT_FE = build.defineInRange("fe_per_output_soup", 256, 0, 2_097_152);
        ATOMIC_TICKS = build.defineInRange("operation_ticks", 20, 1, 12000);
        // The pop closes the atomic section and the push opens automation, on one line.
        build.pop(); build.push("automation");
        QUARRY_TICKS = build.defineInRange("quarry_operation_ticks", 20, 1, 12000);
        SPAWNER_TICKS = build.defineInRange("spawner_cooldown_ticks", 160, 1, 12000);
        SPAWNER_CAP = build.defineInRange("spawner_nearby_limit", 6, 1, 128);
        CHUNK_INTERVAL = build.defineInRange("chunk_payment_interval_ticks", 1200, 20, 120000);
        WIRELESS_RANGE = build.defineInRange("wireless_pipe_range", 1024, 1, 65536);
        build.pop();
        // SPEC is built last, so every handle defined above belongs to it.
        SPEC = build.build();
    }

    public static final ModConfigSpec.IntValue QUARRY_TICKS;
    public static final ModConfigSpec.IntValue SPAWNER_TICKS;
    public static final ModConfigSpec.IntValue SPAWNER_CAP;
    public static final ModConfigSpec.IntValue CHUNK_INTERVAL;
    public static final ModConfigSpec.IntValue WIRELESS_RANGE;

    public static final ModConfigSpec.IntValue PHASE_TICKS;
    public static final ModConfigSpec.IntValue GRINDER_TICKS;
    public static final ModConfigSpec.IntValue PUMP_TICKS;
    public static final ModConfigSpec.IntValue PUMP_RADIUS;
    public static final ModConfigSpec.IntValue PUMP_DEPTH;
    public static final ModConfigSpec.IntValue COLLECTOR_TICKS;
    public static final ModConfigSpec.IntValue DRAINER_TICKS;
    public static final ModConfigSpec.IntValue DRAINER_RANGE;
    public static final ModConfigSpec.DoubleValue DRAINER_DAMAGE;
    public static final ModConfigSpec.IntValue GENERATOR_RATE;
    public static final ModConfigSpec.IntValue BATTERY_CAPACITY;
    public static final ModConfigSpec.IntValue SOUP_FE_PER_MB;
    public static final ModConfigSpec.IntValue SOLAR_ABSORPTION;
    public static final ModConfigSpec.IntValue SOLAR_STARVATION;
    public static final ModConfigSpec.BooleanValue SUN_FIRE;
    public static final ModConfigSpec.BooleanValue SUN_EXPLOSIONS;
}
