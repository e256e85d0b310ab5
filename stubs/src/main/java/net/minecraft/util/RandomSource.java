// Stand-in for Minecraft 1.21.1: the game's random number source.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() { return new JavaRandomSource(new java.util.Random().nextLong()); }

    static RandomSource create(long seed) { return new JavaRandomSource(seed); }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
}
