package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class PortalBlock extends Block {
public PortalBlock() { super(BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_FIRE).noCollission().strength(2.0F).lightLevel(state -> 10)); }
@Override public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) { if (!level.isClientSide) level.scheduleTick(pos,this,60); }
@Override public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    BankSecurity.portal(level,pos);
    level.scheduleTick(pos,this,Config.n("portal_interval"));
}
}
