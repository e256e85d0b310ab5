// Stand-in for Minecraft 1.21.1: the saved data of a world: its overworld's level data and generation options.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldOptions;

public interface WorldData {
    ServerLevelData overworldData();

    WorldOptions worldGenOptions();
}
