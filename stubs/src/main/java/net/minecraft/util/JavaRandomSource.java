// Stand-in for Minecraft 1.21.1: RandomSource backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * One seeded java.util.Random supplies every draw.
 */
final class JavaRandomSource implements RandomSource {
    private final Random random;

    JavaRandomSource(long seed) { random = new Random(seed); }

    public int nextInt(int bound) { return random.nextInt(bound); }
    public float nextFloat() { return random.nextFloat(); }
    public double nextDouble() { return random.nextDouble(); }
}
