// Stand-in for Minecraft 1.21.1: a set of feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(0);
    private final long mask;

    private FeatureFlagSet(long mask) { this.mask = mask; }

    public static FeatureFlagSet of() { return EMPTY; }

    public static FeatureFlagSet of(FeatureFlag flag) { return new FeatureFlagSet(flag.mask); }

    public static FeatureFlagSet of(FeatureFlag flag, FeatureFlag... more) {
        long mask = flag.mask;
        for (FeatureFlag f : more) mask |= f.mask;
        return new FeatureFlagSet(mask);
    }

    public boolean isEmpty() { return mask == 0; }
    public boolean contains(FeatureFlag flag) { return (mask & flag.mask) != 0; }
    public boolean intersects(FeatureFlagSet other) { return (mask & other.mask) != 0; }
    public FeatureFlagSet join(FeatureFlagSet other) { return new FeatureFlagSet(mask | other.mask); }
    public FeatureFlagSet subtract(FeatureFlagSet other) { return new FeatureFlagSet(mask & ~other.mask); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.mask == mask; }
    @Override public int hashCode() { return Long.hashCode(mask); }
}
