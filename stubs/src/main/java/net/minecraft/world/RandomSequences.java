// Stand-in for Minecraft 1.21.1: a world's named random sequences (loot uses its own random here).
package net.minecraft.world;

public class RandomSequences {
}
