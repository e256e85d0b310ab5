// Stand-in for Minecraft 1.21.1: the named set of parameters a kind of loot table is rolled with.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) { }
