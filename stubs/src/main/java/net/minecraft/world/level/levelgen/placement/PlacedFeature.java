// Stand-in for Minecraft 1.21.1: a feature with its placement (features are not generated here).
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
}
