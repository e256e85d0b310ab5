/*
 * Declares the NeoForge config for custom planets: the creation toggle, upkeep billing, complexity
 * and price weights, the terrain material allowlist, and nexus portal limits. Every value is
 * defined on one builder, and SPEC is built only after all of them. The value helpers fall back to
 * each declared default until the spec is loaded, so early readers still get numbers. enabled
 * treats an unloaded spec as enabled.
 */
package dev.cyvaren;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class PlanetConfig {
    private static final ModConfigSpec.Builder B=new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue ENABLED=B.comment("Permit custom planet creation and paid operation. Preset planets remain available.").define("customPlanets",true);
    public static final ModConfigSpec.IntValue CHUNKS=B.comment("Loaded chunks per upkeep billing unit; units round upward.").defineInRange("chunksPerBillingUnit",64,1,65536);
    public static final ModConfigSpec.IntValue GRACE=B.comment("Ticks of unpaid operation before occupants are evacuated and world simulation stops.").defineInRange("failureGraceTicks",200,20,72000);
    public static final ModConfigSpec.DoubleValue LEVEL=B.defineInRange("levelMultiplier",1D,0D,100D);
    public static final ModConfigSpec.DoubleValue XP=B.defineInRange("xpMultiplier",1D,0D,100D);
    public static final ModConfigSpec.DoubleValue NATURAL=B.defineInRange("naturalConditionMultiplier",.90D,0D,1D);
    public static final ModConfigSpec.DoubleValue DANGER=B.defineInRange("dangerConditionMultiplier",.80D,0D,1D);
    public static final ModConfigSpec.DoubleValue FLOOR=B.defineInRange("resourceCostFloor",.75D,0D,1D);
    public static final ModConfigSpec.IntValue FLAT=B.defineInRange("flatComplexity",10,0,1000000);
    public static final ModConfigSpec.IntValue VOID=B.defineInRange("voidComplexity",20,0,1000000);
    public static final ModConfigSpec.IntValue ISLANDS=B.defineInRange("islandsComplexity",30,0,1000000);
    public static final ModConfigSpec.IntValue BIOME=B.defineInRange("fixedBiomeComplexity",5,0,1000000);
    public static final ModConfigSpec.IntValue DAY=B.defineInRange("dayComplexity",10,0,1000000);
    public static final ModConfigSpec.IntValue CLEAR=B.defineInRange("clearComplexity",10,0,1000000);
    public static final ModConfigSpec.IntValue NO_MOBS=B.defineInRange("noMobsComplexity",20,0,1000000);
    public static final ModConfigSpec.IntValue DISCOUNT=B.defineInRange("nightOrStormLevelDiscount",5,0,1000000);
    public static final ModConfigSpec.IntValue LAVA_LEVEL=B.defineInRange("lavaMinimumLevel",80,0,1000000);
    public static final ModConfigSpec.IntValue LAVA_XP=B.defineInRange("lavaXpPerSecond",24,0,1000000);
    /**
     * The lower bound of .01 keeps this value above zero.
     */
    public static final ModConfigSpec.DoubleValue COMPLEXITY=B.defineInRange("complexityPerXp",5D,.01D,1000000D);
    /**
     * An entry is accepted only when PlanetDesign.parseMaterial returns non-null for it. The list
     * may be empty, and it defaults to PlanetDesign.DEFAULT_MATERIALS.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MATERIALS=B.comment("Terrain allowlist and price: registry:block=minimumLevel,xpPerSecond. Block entities/falling blocks remain disallowed. Add mod blocks here after review.").defineListAllowEmpty("materials",PlanetDesign.DEFAULT_MATERIALS,s->s instanceof String text&&PlanetDesign.parseMaterial(text)!=null);
    /**
     * The upper bound of 1024 matches the largest list length that NexusMenu.read accepts.
     */
    public static final ModConfigSpec.IntValue PORTAL_LIMIT=B.defineInRange("nexusDestinationLimit",128,1,1024);
    public static final ModConfigSpec.IntValue PORTAL_COOLDOWN=B.defineInRange("portalCooldownTicks",20,1,72000);
    /**
     * Built after every define call; a value defined after this line would not belong to SPEC.
     */
    public static final ModConfigSpec SPEC=B.build();
    /**
     * Until SPEC is loaded, value returns the declared default, for example 200 for GRACE or 5.0
     * for COMPLEXITY. In that state enabled returns true no matter what ENABLED would hold.
     */
    static int value(ModConfigSpec.IntValue v){return SPEC.isLoaded()?v.get():v.getDefault();}static double value(ModConfigSpec.DoubleValue v){return SPEC.isLoaded()?v.get():v.getDefault();}public static boolean enabled(){return !SPEC.isLoaded()||ENABLED.get();}
}
