// Stand-in for Minecraft 1.21.1: one feature flag (a bit of a flag set).
package net.minecraft.world.flag;

public final class FeatureFlag {
    final long mask;
    private final String name;

    FeatureFlag(String name, int bit) {
        this.name = name;
        this.mask = 1L << bit;
    }

    @Override public String toString() { return name; }
}
