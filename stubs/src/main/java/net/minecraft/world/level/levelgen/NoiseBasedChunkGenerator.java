// Stand-in for Minecraft 1.21.1: noise terrain: ground from the router's height, dressed by the surface rule, sea up to sea level.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    public BlockState[] column(long seed, int x, int z, int minY, int height) {
        NoiseGeneratorSettings s = settings.value();
        int[] ground = s.noiseRouter().ground(seed, x, z, minY);
        BlockState[] column = new BlockState[height];
        for (int y = Math.max(minY, ground[0]); y < ground[1]; y++) {
            BlockState surface = s.surfaceRule().stateAt(ground[1] - 1 - y);
            column[y - minY] = surface != null ? surface : s.defaultBlock();
        }
        for (int y = minY; y < s.seaLevel(); y++) if (column[y - minY] == null) column[y - minY] = s.defaultFluid();
        return column;
    }
}
