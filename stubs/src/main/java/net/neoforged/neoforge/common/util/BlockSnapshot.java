// Stand-in for NeoForge 21.1: a saved block state (and block entity data) at a position, restorable after a canceled placement.
package net.neoforged.neoforge.common.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final int flags;
    private final BlockState state;
    @Nullable
    private final CompoundTag nbt;

    /**
     * The dimension key is accepted but not kept, whereas NeoForge keeps it and can look the level
     * up again by dimension.
     */
    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state, @Nullable CompoundTag nbt, int flags) {
        this.level = level;
        this.pos = pos.immutable();
        this.state = state;
        this.nbt = nbt;
        this.flags = flags;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return create(dim, level, pos, Block.UPDATE_ALL);
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flag) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        CompoundTag nbt = blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess());
        return new BlockSnapshot(dim, level, pos, level.getBlockState(pos), nbt, flag);
    }

    public BlockState getState() {
        return state;
    }

    public BlockState getCurrentState() {
        return level.getBlockState(pos);
    }

    public BlockPos getPos() {
        return pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public boolean restore() {
        return restore(flags);
    }

    public boolean restore(int flags) {
        return restoreToLocation(level, pos, flags);
    }

    // Puts the saved state back (without drops) and reloads the saved block entity data.
    public boolean restoreToLocation(LevelAccessor target, BlockPos pos, int flags) {
        Level asLevel = target instanceof Level l ? l : null;
        if (asLevel != null) asLevel.restoringBlockSnapshots = true;
        try {
            target.setBlock(pos, state, flags);
        } finally {
            if (asLevel != null) asLevel.restoringBlockSnapshots = false;
        }
        BlockEntity blockEntity = target.getBlockEntity(pos);
        if (nbt != null && blockEntity != null) blockEntity.loadWithComponents(nbt, target.registryAccess());
        return true;
    }
}
