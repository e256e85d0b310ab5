/*
 * Flat, carpet-shaped decoration with no collision and no drops, whose state holds a horizontal
 * facing and one of three glyph variants. Callers get a placed state through draw, which sets the
 * facing and picks a random glyph. Rotate and mirror keep the facing correct when the block is
 * transformed.
 */
package dev.pelmerix;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class RuneBlock extends CarpetBlock {
    /**
     * Glyph variants run from 0 to 2, and draw's nextInt(3) covers exactly this range.
     */
    public static final IntegerProperty GLYPH = IntegerProperty.create("glyph", 0, 2);

    public RuneBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.PURPLE_CARPET).noCollission().noLootTable());
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(GLYPH, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, or setting them in the constructor and in draw would
        // fail.
        builder.add(BlockStateProperties.HORIZONTAL_FACING, GLYPH);
    }

    public BlockState draw(Direction direction, RandomSource random) {
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, direction).setValue(GLYPH, random.nextInt(3));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation that Mirror gives for the current facing, so only
        // the facing changes and the glyph is kept.
        return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }
}
