/*
 * A block with two behaviours fixed at construction: glass kinds hide faces against the same block
 * and let skylight through, and passable kinds have no collision. Every kind refuses destruction
 * by the Wither boss itself.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block the Wither cannot break (its skulls' blasts are held off by the blast resistance set in {@link PelmeRix});
 * the glass kinds act as glass, the passable kinds have no collision.
 */
public final class WitherproofBlock extends Block {
    private final boolean glass;
    private final boolean passable;

    public WitherproofBlock(Properties properties, boolean glass, boolean passable) {
        super(properties);
        this.glass = glass;
        this.passable = passable;
    }

    @Override
    public boolean canEntityDestroy(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
        // Only the Wither boss is refused; other entities still follow the normal rules.
        return !(entity instanceof WitherBoss) && super.canEntityDestroy(state, level, pos, entity);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only collision is removed, so entities pass through while the shape and model stay as
        // they are.
        return passable ? Shapes.empty() : super.getCollisionShape(state, level, pos, context);
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // A face is hidden only against this same block, so two different glass kinds side by side
        // still draw their shared face.
        return glass && adjacent.is(this) || super.skipRendering(state, adjacent, side);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Glass kinds pass skylight straight down, so they do not shade what lies below them.
        return glass || super.propagatesSkylightDown(state, level, pos);
    }
}
