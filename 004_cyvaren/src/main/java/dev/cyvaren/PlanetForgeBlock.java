/*
 * Backs the Planet Forge block with a PlanetForgeEntity. The block opens the entity's menu when
 * used with an empty hand, and drops the entity's contents when the block is replaced by a
 * different block.
 */
package dev.cyvaren;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The Planet Forge: using it opens its menu; broken, it spills its slots. */
public final class PlanetForgeBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, which is all the constructor
     * takes; codec() returns it.
     */
    public static final MapCodec<PlanetForgeBlock> CODEC = simpleCodec(PlanetForgeBlock::new);

    public PlanetForgeBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    /**
     * BaseEntityBlock renders invisible by default; MODEL draws the block's regular block model.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new PlanetForgeEntity(pos, state); }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu, with the forge entity as its provider; if the position
        // holds no forge entity, nothing opens.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PlanetForgeEntity forge) player.openMenu(forge);
        // Success on both sides stops further interaction handling and swings the hand on the
        // client.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Drops the contents only when the next state is a different block, so a state change that
        // keeps the forge keeps its slots. It must run before super, which removes the block
        // entity.
        Containers.dropContentsOnDestroy(state, next, level, pos);
        super.onRemove(state, level, pos, next, moving);
    }
}
