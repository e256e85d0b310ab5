package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Energetic farmland: each random tick it gets, the crop above gets one too, so crops on it grow faster. */
public final class FastFarmland extends FarmBlock {
    public FastFarmland(Properties properties) { super(properties); }

    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        super.randomTick(state, level, pos, random);
        level.getBlockState(pos.above()).randomTick(level, pos.above(), random);
    }
}
