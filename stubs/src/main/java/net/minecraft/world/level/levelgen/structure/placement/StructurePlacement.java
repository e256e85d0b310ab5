// Stand-in for Minecraft 1.21.1: which chunks may start a structure set's structures.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public abstract class StructurePlacement {
    public abstract boolean isPlacementChunk(long seed, int chunkX, int chunkZ);

    public BlockPos getLocatePos(ChunkPos chunkPos) { return new BlockPos(chunkPos.getMinBlockX(), 0, chunkPos.getMinBlockZ()); }
}
