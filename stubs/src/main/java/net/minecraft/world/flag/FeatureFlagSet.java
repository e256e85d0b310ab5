// Stand-in for Minecraft 1.21.1: a set of feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    private FeatureFlagSet(long mask) { this.mask = mask; }

    public static FeatureFlagSet of(FeatureFlag flag) { return new FeatureFlagSet(flag.mask); }

    /**
     * Masks only; Minecraft also requires both sets to share a flag universe.
     */
    public boolean isSubsetOf(FeatureFlagSet set) { return (mask & ~set.mask) == 0; }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.mask == mask; }
    @Override public int hashCode() { return Long.hashCode(mask); }
}
