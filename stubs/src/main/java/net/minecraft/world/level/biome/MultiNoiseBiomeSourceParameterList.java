// Stand-in for Minecraft 1.21.1: a preset of biomes for multi-noise generation.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;

public record MultiNoiseBiomeSourceParameterList(List<Holder<Biome>> biomes) {
}
