/*
 * Places a template structure piece positioned by its entrance: the constructor subtracts a fixed
 * offset from the entrance to get the template origin, and later code adds the same offset back.
 * Before the template is stamped, postProcess clears an air box in front of the entrance and drops
 * mossy cobblestone support columns under the surrounding area. Every block it writes is limited
 * to the clip box of the current call. A piece loaded from a tag uses the same placement settings,
 * which skip template entities.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

final class WardkeepPiece extends TemplateStructurePiece {
    static final ResourceLocation TEMPLATE = BraraVia.id("wardkeep");
    static final int DEPTH = 36;
    /**
     * Offset from template origin to entrance; for an entrance at (100, 64, 200) the origin is
     * (87, 28, 196).
     */
    private static final BlockPos TEMPLATE_TO_ENTRANCE = new BlockPos(13, 36, 4);

    WardkeepPiece(StructureTemplateManager templates, BlockPos entrance) {
        super(DungeonTowerStructure.WARDKEEP_PIECE, 0, templates, TEMPLATE, TEMPLATE.toString(), settings(),
                entrance.subtract(TEMPLATE_TO_ENTRANCE));
    }

    WardkeepPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // Supplies the same settings when rebuilding from a tag, so a reloaded piece places like a
        // new one.
        super(DungeonTowerStructure.WARDKEEP_PIECE, tag, context.structureTemplateManager(), id -> settings());
    }

    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings().setIgnoreEntities(true);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot) {
        BlockPos entrance = templatePosition.offset(TEMPLATE_TO_ENTRANCE);
        // Clears x −5..5, y +1..+6, z +1..+9 around the entrance, 11×6×9 blocks; the template goes
        // in afterwards, so any block it sets in this box replaces the air.
        for (BlockPos pos : BlockPos.betweenClosed(entrance.offset(-5, 1, 1), entrance.offset(5, 6, 9))) {
            if (clip.isInside(pos)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Columns are built before the template, so the template's own blocks take precedence
        // where both touch.
        fitFoundation(level, clip, entrance);
        super.postProcess(level, structures, generator, random, clip, chunk, pivot);
    }

    /** Props up the area around the entrance with columns down to firm ground. */
    private static void fitFoundation(WorldGenLevel level, BoundingBox clip, BlockPos entrance) {
        for (int z = -4; z <= 11; z++) {
            // Row width depends on z: rows −4 and −3 span x −1..3, row −2 spans −2..2, and rows −1
            // to 11 span −7..7.
            int left = z == -2 ? -2 : (z < -1 ? -1 : -7);
            int right = z == -2 ? 2 : (z < -1 ? 3 : 7);
            for (int x = left; x <= right; x++) {
                // The three middle columns are left unsupported from z = 7 onward.
                if (Math.abs(x) > 1 || z < 7) supportColumn(level, clip, entrance.offset(x, -1, z));
            }
        }
        // Adds a mossy cobblestone line one block above the entrance level at x = −7 along z
        // 7..10.
        for (int z = 7; z <= 10; z++) {
            place(level, clip, entrance.offset(-7, 1, z), Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        }
    }

    /** Fills downward with mossy cobblestone until firm ground; logs and leaves do not count as firm. */
    private static void supportColumn(WorldGenLevel level, BoundingBox clip, BlockPos start) {
        BlockPos.MutableBlockPos pos = start.mutable();
        // A column also stops at the clip box edge or the build height limit, so a position
        // already firm gets nothing.
        while (clip.isInside(pos) && !level.isOutsideBuildHeight(pos) && !isFirmGround(level, pos)) {
            level.setBlock(pos, Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            pos.move(Direction.DOWN);
        }
    }

    private static boolean isFirmGround(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Firm means the top face is sturdy and the block is neither log nor leaves, so columns
        // pass through tree canopies down to the ground.
        return !state.is(BlockTags.LOGS) && !state.is(BlockTags.LEAVES)
                && state.isFaceSturdy(level, pos, Direction.UP);
    }

    private static void place(WorldGenLevel level, BoundingBox clip, BlockPos pos, BlockState state) {
        if (clip.isInside(pos)) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    @Override
    public BlockPos getLocatorPosition() {
        // Reports the block just above the entrance.
        return templatePosition.offset(TEMPLATE_TO_ENTRANCE).above();
    }

    @Override
    protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random,
                                    BoundingBox bounds) {
        // Data markers are ignored.
    }
}
