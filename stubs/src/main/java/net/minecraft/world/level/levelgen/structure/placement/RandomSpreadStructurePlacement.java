// Stand-in for Minecraft 1.21.1: one candidate chunk per square region of spacing chunks, kept separation chunks from the region's far edges.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

/**
 * Candidates are always spread linearly; vanilla can also use a triangular spread.
 */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int spacing() { return spacing; }

    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing), regionZ = Math.floorDiv(chunkZ, spacing);
        RandomSource random = RandomSource.create(regionX * 341873128712L + regionZ * 132897987541L + seed + salt);
        int span = spacing - separation;
        return new ChunkPos(regionX * spacing + random.nextInt(span), regionZ * spacing + random.nextInt(span));
    }

    @Override
    public boolean isPlacementChunk(long seed, int chunkX, int chunkZ) {
        ChunkPos candidate = getPotentialStructureChunk(seed, chunkX, chunkZ);
        return candidate.x == chunkX && candidate.z == chunkZ;
    }
}
