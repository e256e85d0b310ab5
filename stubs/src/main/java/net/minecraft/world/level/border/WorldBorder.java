// Stand-in for Minecraft 1.21.1: the square world border (a static border; size 59999968 by default, set at once).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /**
     * The centre is never changed in this stub, so the border stays centred on 0,0.
     */
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;
    private int absoluteMaxSize = 29999984;

    public void setAbsoluteMaxSize(int size) {
        this.absoluteMaxSize = size;
    }

    /**
     * Only the size is stored; Minecraft's setSize also notifies the border's change listeners.
     */
    public void setSize(double size) {
        this.size = size;
    }

    public double getSize() {
        return size;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > getMinX() && pos.getX() < getMaxX() && pos.getZ() + 1 > getMinZ() && pos.getZ() < getMaxZ();
    }

    public boolean isWithinBounds(AABB box) {
        return box.maxX > getMinX() && box.minX < getMaxX() && box.maxZ > getMinZ() && box.minZ < getMaxZ();
    }

    public double getMinX() {
        return Math.max(centerX - size / 2.0, -absoluteMaxSize);
    }

    public double getMaxX() {
        return Math.min(centerX + size / 2.0, absoluteMaxSize);
    }

    public double getMinZ() {
        return Math.max(centerZ - size / 2.0, -absoluteMaxSize);
    }

    public double getMaxZ() {
        return Math.min(centerZ + size / 2.0, absoluteMaxSize);
    }
}
