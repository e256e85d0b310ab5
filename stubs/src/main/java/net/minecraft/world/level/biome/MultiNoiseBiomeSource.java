// Stand-in for Minecraft 1.21.1: biomes chosen by climate noise; here one smooth noise picks among the preset's biomes.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.NoiseRouter;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final Holder<MultiNoiseBiomeSourceParameterList> preset;

    private MultiNoiseBiomeSource(Holder<MultiNoiseBiomeSourceParameterList> preset) {
        this.preset = preset;
    }

    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> preset) {
        return new MultiNoiseBiomeSource(preset);
    }

    @Override
    public Holder<Biome> biomeAt(long seed, int x, int z) {
        List<Holder<Biome>> biomes = preset.value().biomes();
        // One noise value indexes the preset's biome list here; Minecraft matches climate
        // parameters instead.
        return biomes.get(Math.min(biomes.size() - 1, (int) (NoiseRouter.noise(seed + 1, x / 8, z / 8) * biomes.size())));
    }
}
