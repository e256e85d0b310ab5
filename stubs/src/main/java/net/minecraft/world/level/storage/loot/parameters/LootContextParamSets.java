// Stand-in for Minecraft 1.21.1: the loot parameter sets used here.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet FISHING = new LootContextParamSet("fishing");
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");
}
