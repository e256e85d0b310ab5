// Stand-in for Minecraft 1.21.1: makes the terrain of new chunks, column by column; starts structures on their sets' grids, builds
// their pieces and places the biome's features chunk by chunk, and locates structures. Structures read the terrain as the level holds it.
package net.minecraft.world.level.chunk;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    // Stand-in: the blocks of one column, from minY up (null for air), in a world with the given seed.
    public abstract BlockState[] column(long seed, int x, int z, int minY, int height);

    /**
     * The column is read from the blocks the level already holds, whereas Minecraft's generators
     * compute it from their own noise or layers.
     */
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] column = new BlockState[height.getMaxBuildHeight() - height.getMinBuildHeight()];
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int i = 0; i < column.length; i++) column[i] = random.level().getBlockState(at.set(x, height.getMinBuildHeight() + i, z));
        return new NoiseColumn(height.getMinBuildHeight(), column);
    }

    /**
     * The height comes from the level's current heightmap instead of from the generator's base
     * height.
     */
    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return random.level().getHeight(type, x, z) - 1;
    }

    // The structure sets with a structure that can start in the level's biome at the origin.
    private static List<StructureSet> structureSets(ServerLevel level) {
        Holder<Biome> biome = level.getBiome(BlockPos.ZERO);
        return level.registryAccess().registryOrThrow(Registries.STRUCTURE_SET).stream()
                .filter(set -> set.structures().stream().anyMatch(e -> e.structure().value().biomes().contains(biome))).toList();
    }

    public void createStructures(ServerLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        for (StructureSet set : structureSets(level)) {
            if (!set.placement().isPlacementChunk(level.getSeed(), pos.x, pos.z)) continue;
            // Entries are tried in list order and the first that starts is kept, while Minecraft
            // chooses among several entries by weighted random, dropping each one that fails.
            for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                Structure structure = entry.structure().value();
                StructureStart start = structure.generate(new Structure.GenerationContext(this, new RandomState(level), level.getStructureManager(),
                        level.getSeed(), pos, level), level.getBiome(pos.getWorldPosition()));
                if (start != null) {
                    chunk.setStartForStructure(structure, start);
                    break;
                }
            }
        }
    }

    // First the pieces of the structures started within eight chunks that reach into this one, then the biome's features by step.
    public void applyBiomeDecoration(WorldGenLevel region, ChunkAccess chunk, StructureManager structureManager) {
        ServerLevel level = region.getLevel();
        ChunkPos pos = chunk.getPos();
        BoundingBox box = new BoundingBox(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ(), pos.getMaxBlockX(), level.getMaxBuildHeight() - 1, pos.getMaxBlockZ());
        RandomSource random = RandomSource.create(level.getSeed() ^ pos.toLong());
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++)
                for (StructureStart start : level.getChunk(pos.x + dx, pos.z + dz, ChunkStatus.STRUCTURE_STARTS, true).getAllStarts().values())
                    start.placeInChunk(region, structureManager, this, random, box, pos);
        BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ());
        for (List<Holder<PlacedFeature>> step : level.getBiome(origin).value().getGenerationSettings().features())
            for (Holder<PlacedFeature> feature : step) feature.value().place(region, this, random, origin);
    }

    // Searches each structure set of the tag ring by ring around pos, in regions of its spacing, for the nearest chunk that starts one.
    @Nullable
    public BlockPos findNearestMapStructure(ServerLevel level, TagKey<Structure> tag, BlockPos pos, int radius) {
        BlockPos nearest = null;
        for (StructureSet set : structureSets(level)) {
            if (set.structures().stream().noneMatch(e -> e.structure().is(tag)) || !(set.placement() instanceof RandomSpreadStructurePlacement grid)) continue;
            int regionX = Math.floorDiv(pos.getX() >> 4, grid.spacing()), regionZ = Math.floorDiv(pos.getZ() >> 4, grid.spacing());
            BlockPos found = null;
            for (int ring = 0; ring <= radius && found == null; ring++)
                for (int dx = -ring; dx <= ring; dx++)
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                        ChunkPos candidate = grid.getPotentialStructureChunk(level.getSeed(), (regionX + dx) * grid.spacing(), (regionZ + dz) * grid.spacing());
                        ChunkAccess chunk = level.getChunk(candidate.x, candidate.z, ChunkStatus.STRUCTURE_STARTS, true);
                        boolean starts = set.structures().stream().anyMatch(e -> e.structure().is(tag) && chunk.getStartForStructure(e.structure().value()) != null);
                        BlockPos at = grid.getLocatePos(candidate);
                        if (starts && (found == null || at.distSqr(pos) < found.distSqr(pos))) found = at;
                    }
            if (found != null && (nearest == null || found.distSqr(pos) < nearest.distSqr(pos))) nearest = found;
        }
        return nearest;
    }
}
