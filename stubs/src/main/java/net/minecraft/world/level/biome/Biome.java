// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: a biome (read from data; climate and effects are not modelled): its mob spawns and
// generation features, as the biome modifiers leave them.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public final class Biome {
    public static final Codec<Biome> DIRECT_CODEC = MapCodec.unit(Biome::new).codec();
    private final ModifiableBiomeInfo modifiableBiomeInfo = new ModifiableBiomeInfo(
            new ModifiableBiomeInfo.BiomeInfo(new BiomeGenerationSettings.Builder().build(), new MobSpawnSettings.Builder().build()));

    public ModifiableBiomeInfo modifiableBiomeInfo() { return modifiableBiomeInfo; }

    public MobSpawnSettings getMobSettings() { return modifiableBiomeInfo.get().mobSpawnSettings(); }

    public BiomeGenerationSettings getGenerationSettings() { return modifiableBiomeInfo.get().generationSettings(); }
}
