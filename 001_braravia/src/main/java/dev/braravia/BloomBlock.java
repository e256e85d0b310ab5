/*
 * A regeneration flower copying lily of the valley that enters the Blooms index when placed on a
 * server and leaves it when removed.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BloomBlock extends FlowerBlock {
  /**
   * tether decides which Blooms lookup finds this flower: tether blooms hold animals, the others
   * repel hostiles.
   */
  public final boolean tether; public BloomBlock(boolean tether) { super(MobEffects.REGENERATION, 5, BlockBehaviour.Properties.ofFullCopy(Blocks.LILY_OF_THE_VALLEY)); this.tether = tether; }
  @Override public void onPlace(BlockState state, Level world, BlockPos pos, BlockState old, boolean moving) { super.onPlace(state, world, pos, old, moving); if (world instanceof ServerLevel level) Blooms.add(level, pos, tether); }
  /**
   * Removal skips the index when the block stays the same, so state-only changes keep its entry.
   */
  @Override public void onRemove(BlockState state, Level world, BlockPos pos, BlockState next, boolean moving) { if (!state.is(next.getBlock()) && world instanceof ServerLevel level) Blooms.remove(level, pos); super.onRemove(state, world, pos, next, moving); }
}
