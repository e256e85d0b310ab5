// Stand-in for Minecraft 1.21.1: a path to a target (the stand-in's paths are straight lines that reach their target).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Path {
    private final BlockPos target;
    private final boolean reached;

    public Path(BlockPos target, boolean reached) {
        this.target = target;
        this.reached = reached;
    }

    public BlockPos getTarget() { return target; }

    public boolean canReach() { return reached; }
}
