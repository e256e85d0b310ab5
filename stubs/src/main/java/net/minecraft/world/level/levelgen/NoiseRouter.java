// Stand-in for Minecraft 1.21.1: the density functions that shape noise terrain; here one smooth height noise per column.
package net.minecraft.world.level.levelgen;

public final class NoiseRouter {
    static final NoiseRouter OVERWORLD = new NoiseRouter(false);
    static final NoiseRouter FLOATING_ISLANDS = new NoiseRouter(true);

    private final boolean islands;

    private NoiseRouter(boolean islands) {
        this.islands = islands;
    }

    // The ground of a column: from [0] (inclusive) to [1] (exclusive); none when [0] >= [1].
    int[] ground(long seed, int x, int z, int minY) {
        double n = noise(seed, x, z);
        if (!islands) return new int[]{minY, 64 + (int) Math.round(24 * (n - 0.5))};
        return n < 0.55 ? new int[]{0, 0} : new int[]{64 - (int) (40 * (n - 0.55)), 65 + (int) (20 * (n - 0.55))};
    }

    // Smooth value noise in [0, 1) over a 32-block lattice, different for each seed.
    public static double noise(long seed, int x, int z) {
        int cx = Math.floorDiv(x, 32), cz = Math.floorDiv(z, 32);
        double fx = smooth((x - cx * 32) / 32.0), fz = smooth((z - cz * 32) / 32.0);
        double top = lattice(seed, cx, cz) + (lattice(seed, cx + 1, cz) - lattice(seed, cx, cz)) * fx;
        double bottom = lattice(seed, cx, cz + 1) + (lattice(seed, cx + 1, cz + 1) - lattice(seed, cx, cz + 1)) * fx;
        return top + (bottom - top) * fz;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    private static double lattice(long seed, int x, int z) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
        return ((h ^ h >>> 29) >>> 11) / (double) (1L << 53);
    }
}
