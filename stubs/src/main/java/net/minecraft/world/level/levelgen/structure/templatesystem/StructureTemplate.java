// Stand-in for Minecraft 1.21.1: a structure template: its size and blocks (with the block entity data they carry), read from NBT.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public Vec3i getSize() { return size; }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) {
        // Settings are ignored here, so the box is never rotated or mirrored; the game transforms
        // it by the settings' rotation, mirror and pivot.
        return BoundingBox.fromCorners(pos, pos.offset(size).offset(-1, -1, -1));
    }

    // Sets the template's blocks at pos, inside the settings' box if there is one; false for an empty template.
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo info : blocks) {
            BlockPos at = pos.offset(info.pos());
            // Only the state is set: pivot, random, rotation, mirror, processors and the block's
            // nbt are ignored here, unlike the game.
            if (box == null || box.isInside(at)) level.setBlock(at, info.state(), flags);
        }
        return true;
    }

    public List<StructureBlockInfo> filterBlocks(BlockPos pos, StructurePlaceSettings settings, Block block) {
        return blocks.stream().filter(info -> info.state().is(block))
                .map(info -> new StructureBlockInfo(pos.offset(info.pos()), info.state(), info.nbt())).toList();
    }

    // The game's format: size, palette of block states, and blocks by position and palette index (with optional nbt).
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        ListTag paletteTag = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(BlockState.CODEC.parse(NbtOps.INSTANCE, paletteTag.getCompound(i)).getOrThrow());
        ListTag blockTags = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockTags.size(); i++) {
            CompoundTag block = blockTags.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(block.getInt("state")),
                    block.get("nbt") instanceof CompoundTag nbt ? nbt : null));
        }
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }
}
