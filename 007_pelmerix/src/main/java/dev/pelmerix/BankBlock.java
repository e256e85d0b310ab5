/*
 * A block that holds one BankItem stack in its BankEntity and shows the stack's level through a
 * FILL state from 0 to 8. Using it with an empty hand on the server, when Hooks.mayEdit allows it
 * and a stack is stored, calls the item's transfer and shows the stored points against the limit.
 * When the block is replaced by a different block, the stored stack is dropped into the world.
 */
package dev.pelmerix;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class BankBlock extends BaseEntityBlock {
    /**
     * BankEntity.setChanged writes this value from the ratio of stored points to limit.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 8);
    /**
     * The codec ignores the given properties and always builds a fresh BankBlock.
     */
    public static final MapCodec<BankBlock> CODEC = simpleCodec(properties -> new BankBlock());

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    public BankBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.0F).noOcclusion());
        // New banks start with FILL 0, so they look empty.
        registerDefaultState(stateDefinition.any().setValue(FILL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new BankEntity(position, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit) {
        // Without a BankEntity here there is nothing to act on, so the click passes.
        if (!(level.getBlockEntity(position) instanceof BankEntity bank)) {
            return InteractionResult.PASS;
        }
        // The cast below relies on the stored stack holding a BankItem.
        if (player instanceof ServerPlayer serverPlayer
                && Hooks.mayEdit(serverPlayer, serverPlayer.serverLevel(), position) && !bank.stack.isEmpty()) {
            ((BankItem) bank.stack.getItem()).transfer(player, bank.stack);
            // setChanged marks the entity for saving and recomputes FILL after the transfer.
            bank.setChanged();
            player.displayClientMessage(Component.literal(BankItem.stored(bank.stack) + " / "
                    + ((BankItem) bank.stack.getItem()).limit() + " XP points"), true);
        }
        // Success is returned even when nothing was moved, so the click is always used up.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos position, BlockState replacement, boolean movedByPiston) {
        // Only a change to a different block drops the stack; FILL updates keep the same block and
        // must not empty the bank.
        if (!state.is(replacement.getBlock()) && level.getBlockEntity(position) instanceof BankEntity bank
                && !bank.stack.isEmpty() && !level.isClientSide) {
            Block.popResource(level, position, bank.stack.copy());
            // Clearing the stack stops a second drop if removal runs again.
            bank.stack = ItemStack.EMPTY;
        }
        super.onRemove(state, level, position, replacement, movedByPiston);
    }
}
