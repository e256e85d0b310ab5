/*
 * Builds the config with one on/off switch per module under modules, all defaulting to true, and
 * numeric ability settings under abilities, each limited to its given range.
 */
package dev.cybernetics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CyConfig {
    public static final ModConfigSpec SPEC;

    /**
     * Insertion order is kept, so iterating the switches follows the listed module order.
     */
    public static final Map<String, ModConfigSpec.BooleanValue> ENABLED = new LinkedHashMap<>();

    public static final ModConfigSpec.DoubleValue SPEED, JUMP, STEP, RETALIATION;

    public static final ModConfigSpec.IntValue DETECTION, FEED_INTERVAL;
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Module switches preserve registered items and saved equipment.").push("modules");
        for (String f : List.of("sensor", "map", "mob_detection", "mining_torch", "night_vision", "mobility",
                "step_assist", "fall_protection", "reach", "reflective", "auto_feeder", "backpack"))
            ENABLED.put(f, b.define(f, true));
        b.pop().push("abilities");
        // speedPerTier and jumpPerTier are multiplied by the worn mobility tier, while stepAssist
        // is applied as a flat value.
        SPEED = b.defineInRange("speedPerTier", 0.10, 0.00, 2.00);
        JUMP = b.defineInRange("jumpPerTier", 0.08, 0.00, 1.00);
        STEP = b.defineInRange("stepAssist", 0.45, 0.00, 3.00);
        RETALIATION = b.defineInRange("electricDamage", 4.0, 0.0, 100.0);
        DETECTION = b.defineInRange("detectionRange", 24, 1, 64);
        FEED_INTERVAL = b.defineInRange("feedIntervalTicks", 20, 5, 1200);
        b.pop();

        SPEC = b.build();
    }

    public static boolean enabled(String f) {
        ModConfigSpec.BooleanValue value = ENABLED.get(f);
        // Unknown module names count as disabled.
        return value != null && value.get();
    }
}
