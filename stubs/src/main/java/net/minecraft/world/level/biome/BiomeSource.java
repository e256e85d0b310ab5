// Stand-in for Minecraft 1.21.1: where a chunk generator's biomes lie.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    // Stand-in: the biome at a block column of the world with the given seed.
    public abstract Holder<Biome> biomeAt(long seed, int x, int z);

    // The game's form: quarter-block coordinates and the level's climate sampler.
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return biomeAt(sampler.seed(), x << 2, z << 2);
    }
}
