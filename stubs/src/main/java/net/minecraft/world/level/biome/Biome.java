// Stand-in for Minecraft 1.21.1: a biome (read from data; climate, effects, spawns and features are not modelled).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class Biome {
    public static final Codec<Biome> DIRECT_CODEC = MapCodec.unit(Biome::new).codec();
}
