// Stand-in for Minecraft 1.21.1: the time and difficulty of a level.
package net.minecraft.world.level.storage;

public interface LevelData {
    long getGameTime();

    long getDayTime();
}
