// Stand-in for Minecraft 1.21.1: the game's random number source.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() { return new JavaRandomSource(new java.util.Random().nextLong()); }

    static RandomSource create(long seed) { return new JavaRandomSource(seed); }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    default boolean nextBoolean() { return nextInt(2) == 0; }

    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
}
