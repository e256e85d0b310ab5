// Stand-in for Minecraft 1.21.1: a feature with its configuration (data/<ns>/worldgen/configured_feature).
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Skips vanilla's ensureCanWrite check on the origin before placing.
        return feature.place(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
