// Stand-in for Minecraft 1.21.1: the level data of a dimension other than the overworld: the overworld's, read only.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;

public class DerivedLevelData implements ServerLevelData {
    private final ServerLevelData wrapped;

    public DerivedLevelData(WorldData worldData, ServerLevelData wrapped) {
        this.wrapped = wrapped;
    }

    public long getGameTime() { return wrapped.getGameTime(); }
    public long getDayTime() { return wrapped.getDayTime(); }
    public Difficulty getDifficulty() { return wrapped.getDifficulty(); }
    public BlockPos getSpawnPos() { return wrapped.getSpawnPos(); }
    public boolean isRaining() { return wrapped.isRaining(); }
    public boolean isThundering() { return wrapped.isThundering(); }

    // The overworld advances and sets these.
    public void setGameTime(long time) { }
    public void setDayTime(long time) { }
    public void setDifficulty(Difficulty difficulty) { }
    public void setSpawn(BlockPos pos, float angle) { }
    public void setRaining(boolean raining) { }
    public void setThundering(boolean thundering) { }
}
