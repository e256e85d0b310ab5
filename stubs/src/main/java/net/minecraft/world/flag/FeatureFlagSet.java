// Stand-in for Minecraft 1.21.1: a set of feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    private FeatureFlagSet(long mask) { this.mask = mask; }

    public static FeatureFlagSet of(FeatureFlag flag) { return new FeatureFlagSet(flag.mask); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.mask == mask; }
    @Override public int hashCode() { return Long.hashCode(mask); }
}
