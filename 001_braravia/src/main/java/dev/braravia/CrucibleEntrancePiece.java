/*
 * Carves a stone-walled tunnel from a point 27 blocks north of a bank position to a cave entrance
 * during world generation, and stores both end positions so the piece can be rebuilt from saved
 * data. path lays out a one-block centre line. postProcess puts a 5-by-5 wall cross-section around
 * each centre point and hollows a 3-by-3 core to cave air. It then opens a doorway at the cave and
 * flanks it with copper, writing only blocks inside the clip box it is given.
 */
package dev.braravia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** Tunnel from the bank to the Crucible cave entry. */
public final class CrucibleEntrancePiece extends StructurePiece {
	private final BlockPos bank;
	private final BlockPos cave;

	public CrucibleEntrancePiece(BlockPos bank, BlockPos cave) {
		// The x range covers both ends plus the 2-block half-width, and y covers cave.y - 1 to
		// cave.y + 3. The z range runs from cave.z - 2, one past the doorway, to bank.z - 25,
		// which is the first centre point plus the half-width.
		super(AshenCrucibleStructure.ENTRANCE, 0, new BoundingBox(Math.min(bank.getX(), cave.getX()) - 2,
				cave.getY() - 1, cave.getZ() - 2, Math.max(bank.getX(), cave.getX()) + 2, cave.getY() + 3,
				bank.getZ() - 25));
		this.bank = bank;
		this.cave = cave;
		// A null orientation leaves the piece unrotated and unmirrored; every position below is
		// absolute.
		setOrientation(null);
	}

	CrucibleEntrancePiece(CompoundTag tag) {
		super(AshenCrucibleStructure.ENTRANCE, tag);
		bank = BlockPos.of(tag.getLong("Bank"));
		cave = BlockPos.of(tag.getLong("Cave"));
	}

	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
		tag.putLong("Bank", bank.asLong());
		tag.putLong("Cave", cave.asLong());
	}

	/**
	 * For bank (0, 64, 0) and cave x 3, z -40, the line runs at y 86 through z -27..-32 at x 0,
	 * then x 0, 1, 2 at z -32, then z -32..-40 at x 3, giving 18 points. The corner point is
	 * listed twice, and if cave.z lies south of bank.z - 32 the last leg is empty.
	 */
	public static List<BlockPos> path(BlockPos bank, BlockPos cave) {
		List<BlockPos> points = new ArrayList<>();
		int y = bank.getY() + 22;
		for (int z = bank.getZ() - 27; z >= bank.getZ() - 32; z--) points.add(new BlockPos(bank.getX(), y, z));
		int direction = Integer.compare(cave.getX(), bank.getX());
		if (direction != 0) for (int x = bank.getX(); x != cave.getX(); x += direction) points.add(new BlockPos(x, y, bank.getZ() - 32));
		for (int z = bank.getZ() - 32; z >= cave.getZ(); z--) points.add(new BlockPos(cave.getX(), y, z));
		return points;
	}

	@Override
	public void postProcess(WorldGenLevel world, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot) {
		Set<BlockPos> shell = new HashSet<>();
		Set<BlockPos> air = new HashSet<>();
		List<BlockPos> route = path(bank, cave);
		for (int i = 0; i < route.size(); i++) {
			BlockPos point = route.get(i);
			// The last point pairs with itself, so it counts as not sideways.
			BlockPos next = route.get(Math.min(i + 1, route.size() - 1));
			// A step that changes x spreads the cross-section along z; every other point,
			// including corners and the end, spreads along x.
			boolean sideways = next.getX() != point.getX();
			for (int width = -2; width <= 2; width++) for (int dy = -1; dy <= 3; dy++) {
				BlockPos p = point.offset(sideways ? 0 : width, dy, sideways ? width : 0);
				shell.add(p);
				// Only the middle three columns in rows 0 to 2 become air, leaving walls on both
				// sides, a floor row below and a roof row above.
				if (Math.abs(width) <= 1 && dy >= 0 && dy <= 2) air.add(p);
			}
		}
		// Walls go down before the air pass so the core overwrites them, and the sets drop the
		// overlap between neighbouring cross-sections. The row at cave.y - 1 uses plain polished
		// blackstone instead of bricks.
		for (BlockPos p : shell) if (clip.isInside(p))
			world.setBlock(p, (p.getY() == cave.getY() - 1
					? Blocks.POLISHED_BLACKSTONE : Blocks.POLISHED_BLACKSTONE_BRICKS).defaultBlockState(), Block.UPDATE_CLIENTS);
		for (BlockPos p : air) if (clip.isInside(p)) world.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		// The doorway sits at cave.z - 1 and is measured from cave.y, not from the path height.
		for (int x = -1; x <= 1; x++) for (int y = 0; y <= 2; y++) {
			BlockPos p = cave.offset(x, y, -1);
			if (clip.isInside(p)) world.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		// Copper goes two blocks either side of the cave position at cave level.
		for (int side : new int[] {-2, 2}) {
			BlockPos p = cave.offset(side, 0, 0);
			if (clip.isInside(p)) world.setBlock(p, Blocks.WAXED_CUT_COPPER.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
	}
}
