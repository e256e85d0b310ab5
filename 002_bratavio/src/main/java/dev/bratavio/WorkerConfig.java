/*
 * Builds a NeoForge config spec of worker toggles and bounded integers, and offers lookups that
 * answer with each entry's default, or with true, while the spec is not loaded. The string keys in
 * integer and feature map onto these entries, and an unknown integer key returns the caller's
 * fallback.
 */
package dev.bratavio;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class WorkerConfig {
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue GUARDS = B.define("personalGuardsEnabled", true);
    public static final ModConfigSpec.BooleanValue ENABLED = B.define("workersEnabled", true);
    public static final ModConfigSpec.BooleanValue TEAMS = B.define("allowTeamManagement", true);
    public static final ModConfigSpec.IntValue RADIUS = B.defineInRange("workRadius", 7, 1, 16);
    public static final ModConfigSpec.IntValue HEIGHT = B.defineInRange("treeHeight", 40, 1, 64);
    public static final ModConfigSpec.IntValue SAPLINGS = B.defineInRange("maxSaplings", 32, 1, 128);
    public static final ModConfigSpec.IntValue ADULTS = B.defineInRange("adultAnimalLimit", 6, 2, 64);
    public static final ModConfigSpec.IntValue WAIT = B.defineInRange("fishingMinWaitTicks", 100, 40, 12000);
    public static final ModConfigSpec.IntValue VARIATION = B.defineInRange("fishingWaitVariationTicks", 500, 1, 12000);
    /**
     * One toggle per job, indexed in step with WorkerGolem.JOB_NAMES, which must hold at least
     * seven names for the loop below.
     */
    public static final ModConfigSpec.BooleanValue[] JOBS = new ModConfigSpec.BooleanValue[7];

    static {
        for (int i = 0; i < JOBS.length; i++)
            JOBS[i] = B.define("jobs." + WorkerGolem.JOB_NAMES[i].toLowerCase(Locale.ROOT), true);
    }

    /**
     * Static initializers run in text order, so building here includes every define above, the
     * JOBS loop among them.
     */
    public static final ModConfigSpec SPEC = B.build();

    /**
     * Before loading, the default is returned instead, so RADIUS gives 7.
     */
    static int value(ModConfigSpec.IntValue v) {
        return SPEC.isLoaded() ? v.get() : v.getDefault();
    }

    public static int integer(String key, int fallback, int min, int max) {
        return switch (key) {
            case "miniature_golem.work_radius" -> value(RADIUS);
            case "miniature_golem.tree_height" -> value(HEIGHT);
            case "miniature_golem.max_saplings" -> value(SAPLINGS);
            case "miniature_golem.adult_limit" -> value(ADULTS);
            case "miniature_golem.fishing_min_wait_ticks" -> value(WAIT);
            case "miniature_golem.fishing_wait_variation_ticks" -> value(VARIATION);
            default -> fallback;
        };
    }

    /**
     * For example, "golem_fishing" needs both workersEnabled and JOBS[5], while any other key
     * needs only workersEnabled.
     */
    public static boolean feature(String key) {
        return (!SPEC.isLoaded() || ENABLED.get())
                && (!key.equals("golem_fishing") || !SPEC.isLoaded() || JOBS[5].get());
    }

    /**
     * When the spec is unloaded this returns true without indexing JOBS. Once it is loaded, n
     * outside 0 to 6 throws.
     */
    public static boolean job(int n) {
        return !SPEC.isLoaded() || JOBS[n].get();
    }
}
