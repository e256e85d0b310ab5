// Stand-in for Minecraft 1.21.1: a block shape, as a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    /** The boxes touching the given face of the block space, flattened onto it. */

    @Override public String toString() { return "VoxelShape" + boxes; }
}
