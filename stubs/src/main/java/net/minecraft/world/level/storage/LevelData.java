// Stand-in for Minecraft 1.21.1: the time and difficulty of a level.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public interface LevelData {
    long getGameTime();

    long getDayTime();

    Difficulty getDifficulty();
}
