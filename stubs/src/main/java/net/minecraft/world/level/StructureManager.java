// Stand-in for Minecraft 1.21.1: the level's structure lookups handed to structure pieces (the pieces here look nothing up).
package net.minecraft.world.level;

public class StructureManager {
}
