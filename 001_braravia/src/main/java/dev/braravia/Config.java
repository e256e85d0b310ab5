/*
 * Holds this mod's settings in a single NeoForge config spec, built once by the static block. The
 * block defines one crystal XP value, eleven feature toggles and many numeric tuning keys, putting
 * all but the XP value into VALUES. n, d and on read values by key and fall back to the declared
 * default until the spec is loaded, so code running before config load still gets a number.
 */
package dev.braravia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue CRYSTAL_XP;
    /**
     * Maps each key to its config value. Only the toggles and the number/decimal entries go in
     * here, so CRYSTAL_XP cannot be read through n, d or on.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<?>> VALUES = new HashMap<>();

    static {
        var b = new ModConfigSpec.Builder();
        // The default works out to 2.50*5.0/2.0 = 6.25 XP per crystal, allowed from 0 to 10000.
        CRYSTAL_XP = b.comment("XP per consumed Infused Crystal; fractional credit is retained per player.").defineInRange("infused_crystal_xp",2.50*5.0/2.0,0,10000);
        // Defines eleven boolean toggles, all defaulting to true, whose key is also the config
        // name; "ashen_crucible" gets the comment "Enable ashen crucible. …".
        for (String s : List.of("ores","flowers","foraging","wardkeep","ashen_crucible","security","mobs","end_ship_guards","bloom_effects","bees","early_survival")) VALUES.put(s, b.comment("Enable " + s.replace('_',' ') + ". Restart after changing generation or natural spawns.").define(s,true));
        number(b,"forage_attempts",12,0,128); number(b,"rock_attempts",24,0,128); number(b,"shore_attempts",4,0,32); decimal(b,"rock_density",.25,0,1); decimal(b,"background_pebbles",.10,0,1); decimal(b,"shore_density",.25,0,1); number(b,"tree_radius",5,1,8); number(b,"rock_radius",4,1,8);
        decimal(b,"infused_replace",.05,0,1); decimal(b,"infused_nearby",.80,0,1); decimal(b,"infused_budget",.25,0,1); decimal(b,"iron_bonus",.05,0,1); decimal(b,"energetic_replace",.0425,0,1); decimal(b,"energetic_nearby",.595,0,1); decimal(b,"energetic_gold",.085,0,1); decimal(b,"emblazoned_replace",.030,0,1); decimal(b,"emblazoned_nearby",.550,0,1); number(b,"endium_veins",6,0,64); number(b,"endium_crystal_veins",3,0,64); number(b,"endium_size",8,1,64); number(b,"endium_crystal_size",4,1,64); number(b,"endium_min_y",16,0,255); number(b,"endium_max_y",96,1,256);
        number(b,"phillip_weight",6,0,100); number(b,"blue_creeper_weight",8,0,100); number(b,"chicken_weight",4,0,100); decimal(b,"horn_chance",.15,0,1);
        number(b,"patrols",20,0,64); number(b,"backup",6,0,32); number(b,"guard_cap",48,1,128); number(b,"alarm_reaction",40,1,1200); number(b,"alarm_ticks",600,20,12000); number(b,"portal_interval",60,20,1200); decimal(b,"spell_damage",3,0,30); number(b,"spell_cooldown",60,10,1200); number(b,"pirates_per_ship",3,0,8);
        decimal(b,"pebble_drop",.25,0,1); number(b,"flower_attempts",3,0,32);
        SPEC = b.build();
    }
    /**
     * Registers an integer entry and records it in VALUES; the generated comment repeats the
     * default and range, e.g. "tree radius; default 5. Range 1 to 8.".
     */
    private static void number(ModConfigSpec.Builder b, String key, int value,int min,int max){VALUES.put(key,b.comment(key.replace('_',' ')+"; default "+value+". Range "+min+" to "+max+".").defineInRange(key,value,min,max));}
    private static void decimal(ModConfigSpec.Builder b, String key,double value,double min,double max){VALUES.put(key,b.comment(key.replace('_',' ')+"; default "+value+". Range "+min+" to "+max+".").defineInRange(key,value,min,max));}
    /**
     * Narrows through Number, so a decimal key such as rock_density (0.25) comes back as 0. An
     * unknown key makes VALUES.get return null and the call throws NullPointerException.
     */
    public static int n(String key){return ((Number)(SPEC.isLoaded()?VALUES.get(key).get():VALUES.get(key).getDefault())).intValue();}
    public static double d(String key){return ((Number)(SPEC.isLoaded()?VALUES.get(key).get():VALUES.get(key).getDefault())).doubleValue();}
    /**
     * Casts straight to Boolean, so passing a numeric key throws ClassCastException.
     */
    public static boolean on(String key){return (Boolean)(SPEC.isLoaded()?VALUES.get(key).get():VALUES.get(key).getDefault());}
}
