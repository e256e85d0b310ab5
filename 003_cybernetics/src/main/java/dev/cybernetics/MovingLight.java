/*
 * Places an invisible, collision-free, replaceable block that emits light level 15 and drops
 * nothing. On each scheduled tick it asks Abilities.activeLight about its position, then either
 * deletes itself or schedules another check 12 ticks later. It stays only while that check holds,
 * and it ticks only after a first tick has been scheduled for it.
 */
package dev.cybernetics;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MovingLight extends Block {
    public MovingLight() {
        super(BlockBehaviour.Properties.of().noOcclusion().noCollission().replaceable()
                .noLootTable().lightLevel(state -> 15));
    }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
    /**
     * An empty shape leaves nothing to outline or target.
     */
    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return Shapes.empty();
    }
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!Abilities.activeLight(level, pos)) level.removeBlock(pos, false);
        else level.scheduleTick(pos, this, 12);
    }
}
