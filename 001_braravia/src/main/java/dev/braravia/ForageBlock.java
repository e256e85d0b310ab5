/*
 * A thin, walk-through ground cover that breaks instantly and copies the moss carpet's other
 * properties. Each state holds one of three visual variants and a horizontal facing. scatter
 * builds a random state for placement. Using it with an empty hand removes the block and drops
 * either a stick or the block's own item, chosen by the stick flag.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class ForageBlock extends CarpetBlock {
    /**
     * The range 0 to 2 is inclusive, matching the nextInt(3) draw in scatter.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 0, 2);
    public final boolean stick;

    public ForageBlock(boolean stick) {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.MOSS_CARPET).noCollission().instabreak());
        this.stick = stick;
        // Both properties added in createBlockStateDefinition need a value here; the default faces
        // north with variant 0.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
            .setValue(VARIANT, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(VARIANT, BlockStateProperties.HORIZONTAL_FACING);
    }

    public BlockState scatter(RandomSource random) {
        // nextInt(4) picks a 2D data value from 0 to 3, so each of the four horizontal facings is
        // equally likely.
        return defaultBlockState().setValue(VARIANT, random.nextInt(3))
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.from2DDataValue(random.nextInt(4)));
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Removal and the drop happen only on the server, and only where mayInteract lets the
        // player change this position. The client still reports success so the hand swings.
        if (!level.isClientSide && level.mayInteract(player, pos)) {
            // The block is cleared before the item pops out, so the drop spawns into an empty
            // space.
            level.removeBlock(pos, false);
            popResource(level, pos, new ItemStack(stick ? Items.STICK : asItem()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
