// Stand-in for Minecraft 1.21.1: read access to a level (blocks, chunks, heights, biomes).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, LevelHeightAccessor {
    boolean hasChunk(int chunkX, int chunkZ);

    /**
     * Abstract here; in the game it is a default that asks hasChunk about the chunk holding the
     * block.
     */
    boolean hasChunkAt(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    RegistryAccess registryAccess();

    ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load);

    default ChunkAccess getChunk(int x, int z) { return getChunk(x, z, ChunkStatus.FULL, true); }

    default ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    Holder<Biome> getBiome(BlockPos pos);

    boolean canSeeSky(BlockPos pos);

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
}
