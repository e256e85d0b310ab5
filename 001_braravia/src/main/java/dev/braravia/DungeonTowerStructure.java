/*
 * Decides whether a keep can start in a chunk and, if so, hands the spot to a single
 * WardkeepPiece; it also holds the codec, type and piece-type objects that Dungeons registers, and
 * a structure tag key. findGenerationPoint runs rejection checks in order: config switch, dry and
 * nearly level ground, room in the build height, and template presence. It returns empty at the
 * first failure.
 */
package dev.braravia;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class DungeonTowerStructure extends Structure {
	public static final TagKey<Structure> LOCATABLE = TagKey.create(Registries.STRUCTURE, BraraVia.id("wardkeeps"));
	static final MapCodec<DungeonTowerStructure> CODEC = simpleCodec(DungeonTowerStructure::new);
	static final StructureType<DungeonTowerStructure> TYPE = () -> CODEC;
	/**
	 * Saved pieces are rebuilt through the WardkeepPiece constructor.
	 */
	static final StructurePieceType WARDKEEP_PIECE = WardkeepPiece::new;

	private DungeonTowerStructure(StructureSettings settings) { super(settings); }

	@Override
	protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
		if (!GameplayConfig.feature("wardkeep")) return Optional.empty();
		// The site is 7 blocks into the chunk on x and on its northern edge on z; the samples
		// reach 6 blocks either side and 10 blocks south.
		int x = context.chunkPos().getMinBlockX() + 7, z = context.chunkPos().getMinBlockZ();
		int lowest = Integer.MAX_VALUE, highest = Integer.MIN_VALUE;
		// There are 5 by 6 = 30 samples. Where the surface counting fluids sits above the solid
		// floor, liquid covers the ground, so the site is rejected.
		for (int dx = -6; dx <= 6; dx += 3) for (int dz = 0; dz <= 10; dz += 2) {
			int surface = height(context, x + dx, z + dz, Heightmap.Types.WORLD_SURFACE_WG);
			int ground = height(context, x + dx, z + dz, Heightmap.Types.OCEAN_FLOOR_WG);
			if (surface > ground) return Optional.empty();
			lowest = Math.min(lowest, ground); highest = Math.max(highest, ground);
		}
		int floor = height(context, x, z, Heightmap.Types.OCEAN_FLOOR_WG);
		// With a centre floor of 70, samples from 66 to 72 pass, while a 73 or a 65 rejects. floor
		// minus WardkeepPiece.DEPTH must stay more than 4 above the minimum build height, and
		// floor + 12 must be buildable.
		if (highest - floor > 2 || floor - lowest > 4
				|| height(context, x, z, Heightmap.Types.WORLD_SURFACE_WG) > floor
				|| floor - WardkeepPiece.DEPTH <= context.heightAccessor().getMinBuildHeight() + 4
				|| context.heightAccessor().isOutsideBuildHeight(floor + 12)) return Optional.empty();
		// Without the template there is nothing to place.
		if (context.structureTemplateManager().get(WardkeepPiece.TEMPLATE).isEmpty()) return Optional.empty();
		BlockPos entrancePos = new BlockPos(x, floor, z);
		return Optional.of(new GenerationStub(entrancePos,
				pieces -> pieces.addPiece(new WardkeepPiece(context.structureTemplateManager(), entrancePos))));
	}

	/**
	 * Gives the generator's top occupied y for the column under the given heightmap type.
	 */
	private static int height(GenerationContext context, int x, int z, Heightmap.Types type) {
		return context.chunkGenerator().getFirstOccupiedHeight(x, z, type, context.heightAccessor(), context.randomState());
	}

	@Override public StructureType<?> type() { return TYPE; }
}
