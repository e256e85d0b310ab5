// Stand-in for Minecraft 1.21.1: short grass.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla, it is not bonemealable into tall grass.
 */
public class TallGrassBlock extends BushBlock {
    protected static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 13, 14);

    public TallGrassBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
