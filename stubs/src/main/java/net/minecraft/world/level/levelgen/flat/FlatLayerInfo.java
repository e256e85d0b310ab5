// Stand-in for Minecraft 1.21.1: one layer of a superflat world: a block, so many blocks high.
package net.minecraft.world.level.levelgen.flat;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlatLayerInfo {
    private final int height;
    private final BlockState state;

    public FlatLayerInfo(int height, Block block) {
        this.height = height;
        this.state = block.defaultBlockState();
    }

    public int getHeight() {
        return height;
    }

    public BlockState getBlockState() {
        return state;
    }
}
