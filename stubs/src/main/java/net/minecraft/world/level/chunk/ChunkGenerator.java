// Stand-in for Minecraft 1.21.1: makes the terrain of new chunks; here column by column, with no structures or features.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;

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
}
