// Stand-in for Minecraft 1.21.1: read access to a level (blocks, loaded chunks, heights).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    boolean hasChunk(int chunkX, int chunkZ);

    boolean hasChunkAt(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    RegistryAccess registryAccess();
}
