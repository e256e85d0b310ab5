// Stand-in for Minecraft 1.21.1: a campfire, lit when placed; its smoke rises through up to 5 blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CampfireBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }

    public static boolean isLitCampfire(BlockState state) { return state.getBlock() instanceof CampfireBlock && state.getValue(LIT); }

    // A lit campfire up to 5 blocks below, the smoke stopping at the first block with a collision shape.
    public static boolean isSmokeyPos(Level level, BlockPos pos) {
        for (int i = 1; i <= 5; i++) {
            BlockPos below = pos.relative(Direction.DOWN, i);
            BlockState state = level.getBlockState(below);
            if (isLitCampfire(state)) return true;
            if (!state.getCollisionShape(level, below).isEmpty()) return isLitCampfire(level.getBlockState(below.below()));
        }
        return false;
    }
}
