// Stand-in for Minecraft 1.21.1: a biome's placed features, by generation step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Keeps no carvers, and each step's features are a plain list rather than the game's HolderSet.
 */
public class BiomeGenerationSettings {
    private final List<List<Holder<PlacedFeature>>> features;

    BiomeGenerationSettings(List<List<Holder<PlacedFeature>>> features) { this.features = features; }

    public List<List<Holder<PlacedFeature>>> features() { return features; }

    public static class Builder {
        private final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

        public Builder addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
            while (features.size() <= step.ordinal()) features.add(new ArrayList<>());
            features.get(step.ordinal()).add(feature);
            return this;
        }

        public BiomeGenerationSettings build() { return new BiomeGenerationSettings(features.stream().map(List::copyOf).toList()); }
    }
}
