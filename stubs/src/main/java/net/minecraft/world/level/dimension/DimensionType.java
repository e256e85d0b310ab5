// Stand-in for Minecraft 1.21.1: a dimension type (read from data; only its fixed time of day is modelled).
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime) {
    /**
     * Here a negative fixed_time means none and the time is an int; vanilla reads a long.
     */
    public static final Codec<DimensionType> DIRECT_CODEC = Codec.INT.optionalFieldOf("fixed_time", -1)
            .xmap(time -> new DimensionType(time < 0 ? OptionalLong.empty() : OptionalLong.of(time)), type -> (int) type.fixedTime.orElse(-1))
            .codec();
}
