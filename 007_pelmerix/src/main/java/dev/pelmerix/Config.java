/*
 * Declares the mod's configuration spec: a static initializer defines each option with its default
 * and allowed range under named sections, then builds SPEC from the same builder. Other code reads
 * the live value of an option through its field's get(). The storage section also fills two maps,
 * keyed by bag id and by bank tier, so capacities can be looked up by key rather than by field.
 */
package dev.pelmerix;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state; every field is final and set in the static block, so each must be
 * assigned exactly once there before SPEC is built.
 */
public final class Config {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue CROP_HARVEST;
    public static final ModConfigSpec.BooleanValue LEAF_DECAY;
    public static final ModConfigSpec.IntValue LEAF_DELAY;
    public static final ModConfigSpec.IntValue TELEPORT_COST;
    public static final ModConfigSpec.IntValue HEART_LIMIT;
    public static final ModConfigSpec.BooleanValue MAGNET;
    public static final ModConfigSpec.IntValue NET_DURATION;
    public static final ModConfigSpec.DoubleValue NET_RADIUS;
    public static final ModConfigSpec.IntValue HORN_COUNT;
    public static final ModConfigSpec.IntValue HORN_RADIUS;
    /**
     * Keyed by bag id; LinkedHashMap keeps entries in the order the loop defines them, which is
     * the order of the bags array.
     */
    public static final Map<String, ModConfigSpec.IntValue> BAG_CAPACITIES = new LinkedHashMap<>();
    /**
     * Keyed by tier number 1 to 4, not 0 to 3.
     */
    public static final Map<Integer, ModConfigSpec.IntValue> BANK_CAPACITIES = new LinkedHashMap<>();

    public static final ModConfigSpec.IntValue MAGNET_RADIUS;
    public static final ModConfigSpec.IntValue MAGNET_DRAIN;
    public static final ModConfigSpec.IntValue MAGNET_INTERVAL;
    public static final ModConfigSpec.IntValue TORCH_COST;
    public static final ModConfigSpec.IntValue COAL_COST;
    public static final ModConfigSpec.IntValue COAL_CAPACITY;
    public static final ModConfigSpec.IntValue WAYBACK_EXTENSION;
    public static final ModConfigSpec.IntValue TETHER_DURATION;
    public static final ModConfigSpec.DoubleValue TETHER_RADIUS;
    public static final ModConfigSpec.IntValue WARD_RADIUS;
    public static final ModConfigSpec.DoubleValue HEART_LOOT;
    public static final ModConfigSpec.IntValue WATER_BUCKET_COST;
    public static final ModConfigSpec.IntValue LAVA_BUCKET_COST;
    public static final ModConfigSpec.IntValue COAL_RECHARGE;
    public static final ModConfigSpec.IntValue MAGNET_XP_RADIUS;

    static {
        // Each define call files its option under the section currently pushed, so push and pop
        // must bracket every group; pop returns the builder, which lets pop().push() switch
        // sections in one step.
        var b = new ModConfigSpec.Builder();
        b.push("qualityOfLife");
        CROP_HARVEST = b.define("rightClickHarvest", true);
        LEAF_DECAY = b.define("fastLeafDecay", true);
        // Ticks before a queued leaf is checked; Decay adds up to 29 more ticks of random spread
        // on top.
        LEAF_DELAY = b.defineInRange("leafDelayTicks", 30, 1, 1200);
        b.pop().push("utilities");
        TELEPORT_COST = b.defineInRange("teleporterXpPoints", 8, 0, 10000);
        HEART_LIMIT = b.defineInRange("maximumExtraHearts", 30, 0, 30);
        MAGNET = b.define("magnet", true);
        NET_DURATION = b.defineInRange("stickyNetTicks", 200, 1, 2400);
        NET_RADIUS = b.defineInRange("stickyNetRadius", 4.0, 0.5, 32.0);
        HORN_COUNT = b.defineInRange("hornBreakPerPulse", 16, 1, 128);
        HORN_RADIUS = b.defineInRange("hornRadius", 16, 1, 32);
        b.pop().push("storage");
        // bags and caps are parallel arrays: index n pairs a bag id with its default, so both must
        // keep the same length and order.
        String[] bags = {"basic_mining_bag", "energetic_mining_bag", "emblazoned_mining_bag", "enderic_mining_bag",
                "tool_bag", "lunch_bag", "lunchbox"};
        int[] caps = {18, 54, 108, 216, 8, 32, 128};
        for (int n = 0; n < bags.length; n++) {
            // Option name is the id plus "Capacity", e.g. basic_mining_bag becomes
            // basic_mining_bagCapacity with default 18, limited to 1 to 256.
            BAG_CAPACITIES.put(bags[n], b.defineInRange(bags[n] + "Capacity", caps[n], 1, 256));
        }
        // Each default is ten times the one before, and all sit under the 10,000,000 ceiling.
        int[] banks = {1395, 13950, 139500, 1395000};
        // The bound 4 must match the banks array length; n + 1 yields the names
        // xpBankTier1Capacity to xpBankTier4Capacity.
        for (int n = 0; n < 4; n++) {
            BANK_CAPACITIES.put(n + 1, b.defineInRange("xpBankTier" + (n + 1) + "Capacity", banks[n], 1, 10_000_000));
        }
        b.pop().push("costsAndRanges");
        MAGNET_RADIUS = b.defineInRange("magnetRadius", 8, 1, 32);
        MAGNET_XP_RADIUS = b.defineInRange("magnetXpRadius", 6, 1, 32);
        MAGNET_DRAIN = b.defineInRange("magnetXpPoints", 1, 0, 1000);
        MAGNET_INTERVAL = b.defineInRange("magnetDrainIntervalTicks", 100, 5, 12000);
        TORCH_COST = b.defineInRange("xpTorchCostPoints", 3, 0, 1000);
        COAL_COST = b.comment("XP points per recharge action, not per fuel charge.")
                .defineInRange("rechargeableCoalXpPerCharge", 7, 0, 1000);
        // Charges added per recharge action; with the defaults one recharge costs 7 XP points for
        // 8 charges, up to a store of 64.
        COAL_RECHARGE = b.defineInRange("rechargeableCoalChargesPerRecharge", 8, 1, 128);
        COAL_CAPACITY = b.defineInRange("rechargeableCoalCharges", 64, 1, 256);
        WAYBACK_EXTENSION = b.defineInRange("waybackExtensionTicks", 200, 1, 12000);
        TETHER_DURATION = b.defineInRange("tetheringFlameTicks", 400, 1, 2400);
        TETHER_RADIUS = b.defineInRange("tetheringFlameRadius", 9.0, 0.5, 32.0);
        WARD_RADIUS = b.defineInRange("wardLanternRadius", 64, 1, 128);
        // A probability, hence the 0.0 to 1.0 range; the default 0.25 is one chance in four.
        HEART_LOOT = b.defineInRange("heartPieceChestChance", 0.25, 0.0, 1.0);
        b.pop();
        b.push("bottomless_buckets");
        WATER_BUCKET_COST = b.defineInRange("waterXpCost", 1, 0, 1000);
        LAVA_BUCKET_COST = b.defineInRange("lavaXpCost", 8, 0, 1000);
        b.pop();
        // build must come last, since an option defined after it would not be part of SPEC.
        SPEC = b.build();
    }
}
