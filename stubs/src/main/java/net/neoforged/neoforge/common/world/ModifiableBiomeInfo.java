// Stand-in for NeoForge 21.1: a biome's info as the game defines it and as the biome modifiers leave it.
package net.neoforged.neoforge.common.world;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;

public class ModifiableBiomeInfo {
    private final BiomeInfo originalBiomeInfo;
    @Nullable private BiomeInfo modifiedBiomeInfo;

    public ModifiableBiomeInfo(BiomeInfo originalBiomeInfo) { this.originalBiomeInfo = originalBiomeInfo; }

    public BiomeInfo get() { return modifiedBiomeInfo == null ? originalBiomeInfo : modifiedBiomeInfo; }

    // Runs every modifier over the biome, phase by phase, starting from the original info.
    public void applyBiomeModifications(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = new BiomeInfo.Builder(originalBiomeInfo);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values())
            for (BiomeModifier modifier : modifiers) modifier.modify(biome, phase, builder);
        modifiedBiomeInfo = builder.build();
    }

    /**
     * Holds only generation and spawn settings, whereas NeoForge's BiomeInfo also carries climate
     * settings and special effects.
     */
    public record BiomeInfo(BiomeGenerationSettings generationSettings, MobSpawnSettings mobSpawnSettings) {
        public static class Builder {
            private final BiomeGenerationSettings.Builder generationSettings = new BiomeGenerationSettings.Builder();
            private final MobSpawnSettings.Builder mobSpawnSettings = new MobSpawnSettings.Builder();

            private Builder(BiomeInfo original) {
                var features = original.generationSettings().features();
                for (int step = 0; step < features.size(); step++)
                    for (var feature : features.get(step)) generationSettings.addFeature(GenerationStep.Decoration.values()[step], feature);
                // Only features and spawn lists are copied, so carvers, spawn costs and creature
                // spawn probability from the original are lost.
                for (var category : MobCategory.values())
                    for (var data : original.mobSpawnSettings().getMobs(category).unwrap()) mobSpawnSettings.addSpawn(category, data);
            }

            public BiomeGenerationSettings.Builder getGenerationSettings() { return generationSettings; }

            public MobSpawnSettings.Builder getMobSpawnSettings() { return mobSpawnSettings; }

            public BiomeInfo build() { return new BiomeInfo(generationSettings.build(), mobSpawnSettings.build()); }
        }
    }
}
