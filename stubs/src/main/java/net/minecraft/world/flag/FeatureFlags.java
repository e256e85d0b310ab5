// Stand-in for Minecraft 1.21.1: the vanilla feature flags.
package net.minecraft.world.flag;

/**
 * Only the vanilla flag exists; Minecraft adds experimental ones.
 */
public final class FeatureFlags {
    public static final FeatureFlag VANILLA = new FeatureFlag("minecraft:vanilla", 0);
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of(VANILLA);
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

    private FeatureFlags() {}
}
