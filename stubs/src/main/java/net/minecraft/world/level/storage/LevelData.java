// Stand-in for Minecraft 1.21.1: the time, difficulty, spawn and weather of a level.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;

public interface LevelData {
    long getGameTime();

    long getDayTime();

    Difficulty getDifficulty();

    BlockPos getSpawnPos();

    boolean isRaining();

    boolean isThundering();
}
