/*
 * A lantern block that always emits light level 15 and reports its placement and removal to Wards
 * on the server side only.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class WardLantern extends LanternBlock {
    public WardLantern() { super(BlockBehaviour.Properties.ofFullCopy(Blocks.LANTERN).lightLevel(s -> 15)); }
    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.onPlace(state, level, pos, old, moving);
        if (level instanceof ServerLevel server) Wards.lantern(server, pos, true);
    }
    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // The block check skips state-only changes on the same block, so the lantern stays
        // registered until the block itself is replaced.
        if (!state.is(next.getBlock()) && level instanceof ServerLevel server) Wards.lantern(server, pos, false);
        super.onRemove(state, level, pos, next, moving);
    }
}
