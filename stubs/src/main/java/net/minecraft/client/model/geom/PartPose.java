// Stand-in for Minecraft 1.21.1: where a model part sits relative to its parent (offset in model units).
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z) {
    public static final PartPose ZERO = new PartPose(0, 0, 0);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
