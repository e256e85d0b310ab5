/*
 * A horizontally facing storage block that owns a VaultEntity and opens that entity's chest menu
 * when a server player uses it with an empty hand, after reporting the access to BankSecurity. Its
 * treasury flag is what VaultEntity reads to size its inventory. When the block is replaced by a
 * different block, the stored items are dropped into the world.
 */
package dev.braravia;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A lockable vault block; treasury vaults hold twice as many slots as a lockbox. */
public final class VaultBlock extends BaseEntityBlock {
    /**
     * Kept in the block state next to facing; it starts as false in the default state.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    /**
     * Read by VaultEntity at construction to choose 54 slots instead of 27.
     */
    public final boolean treasury;

    public VaultBlock(boolean treasury) {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.BARREL).strength(3.0F));
        this.treasury = treasury;
        // The default state sets both properties that createBlockStateDefinition declares.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(OPEN, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The lambda ignores the decoded properties and reuses this instance's treasury flag, so a
        // decoded block keeps the same kind.
        return simpleCodec(properties -> new VaultBlock(treasury));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING, OPEN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces opposite to the player's look, so the front points at the placer; a player looking
        // north gets a south-facing vault.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VaultEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so without this the model would
        // not be drawn.
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The menu opens only on the server, only when a VaultEntity is present, and only when
        // mayInteract allows it. The access is observed before the menu opens.
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof VaultEntity vault
                && level.mayInteract(player, pos)) {
            BankSecurity.observe(server, pos, false);
            player.openMenu(vault);
        }
        // Reports success even when nothing opened, so the use counts as handled on both sides.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // A change of state within the same block, such as facing or open, keeps the items. Only a
        // change to another block drops them and updates comparator output; super runs afterwards
        // to remove the entity.
        if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof VaultEntity vault) {
            Containers.dropContents(level, pos, vault);
            level.updateNeighbourForOutputSignal(pos, this);
        }
        super.onRemove(state, level, pos, next, moving);
    }
}
