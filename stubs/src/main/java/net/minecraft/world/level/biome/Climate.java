// Stand-in for Minecraft 1.21.1: climate parameters (kept only as the spawn target of noise settings).
package net.minecraft.world.level.biome;

public class Climate {
    // Stand-in: what the climate noises are made from, the world seed.
    public record Sampler(long seed) {
    }

    public static final class ParameterPoint {
    }
}
