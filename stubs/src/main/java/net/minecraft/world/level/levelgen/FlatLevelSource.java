// Stand-in for Minecraft 1.21.1: superflat terrain: the settings' layers from the bottom of the world up, one biome.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.getBiome()));
        this.settings = settings;
    }

    @Override
    public BlockState[] column(long seed, int x, int z, int minY, int height) {
        List<BlockState> layers = settings.getLayers();
        BlockState[] column = new BlockState[height];
        for (int i = 0; i < Math.min(height, layers.size()); i++) column[i] = layers.get(i).isAir() ? null : layers.get(i);
        return column;
    }
}
