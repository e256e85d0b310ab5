// Stand-in for Minecraft 1.21.1: the writable level data the server advances (setDifficulty stands in for WorldData's).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;

public interface ServerLevelData extends LevelData {
    void setGameTime(long time);

    void setDayTime(long time);

    void setDifficulty(Difficulty difficulty);

    void setSpawn(BlockPos pos, float angle);

    void setRaining(boolean raining);

    void setThundering(boolean thundering);
}
