// Stand-in for Minecraft 1.21.1: a world's generation options.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
