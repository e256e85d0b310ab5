// Stand-in for Minecraft 1.21.1: read/write access to a level.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    void scheduleTick(BlockPos pos, Block block, int delay);

    boolean addFreshEntity(Entity entity);

    @Nullable
    MinecraftServer getServer();
}
