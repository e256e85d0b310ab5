// Stand-in for Minecraft 1.21.1: a chunk: its position, generation status and structure starts (its blocks live in the level).
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Level level;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    /**
     * A new chunk here starts at STRUCTURE_STARTS, whereas a fresh Minecraft proto-chunk starts at
     * EMPTY.
     */
    private ChunkStatus status = ChunkStatus.STRUCTURE_STARTS;

    public ChunkAccess(ChunkPos pos, Level level) {
        this.pos = pos;
        this.level = level;
    }

    public ChunkPos getPos() { return pos; }

    public Level getLevel() { return level; }

    public ChunkStatus getPersistedStatus() { return status; }

    public void setPersistedStatus(ChunkStatus status) { this.status = status; }

    @Nullable public StructureStart getStartForStructure(Structure structure) { return starts.get(structure); }

    public void setStartForStructure(Structure structure, StructureStart start) { starts.put(structure, start); }

    /**
     * The live map is returned, so callers can change it, while Minecraft returns an unmodifiable
     * view.
     */
    public Map<Structure, StructureStart> getAllStarts() { return starts; }

    // Hands every matching block of the chunk to the output, at one reused mutable position.
    public void findBlocks(Predicate<BlockState> predicate, BiConsumer<BlockPos, BlockState> output) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int y = level.getMinBuildHeight(); y < level.getMaxBuildHeight(); y++)
            for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++)
                for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) {
                    BlockState state = level.getBlockState(at.set(x, y, z));
                    if (predicate.test(state)) output.accept(at, state);
                }
    }
}
