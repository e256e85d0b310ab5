/*
 * Registers structure types and piece types in the "wild_works" namespace. demo stamps the
 * crucible or the wardkeep template straight into a live level, and for the crucible also hands
 * the position to the bank bookkeeping.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Dungeons {
	public static final DeferredRegister<StructureType<?>> TYPES = DeferredRegister.create(Registries.STRUCTURE_TYPE, "wild_works");
	public static final DeferredRegister<StructurePieceType> PIECES = DeferredRegister.create(Registries.STRUCTURE_PIECE, "wild_works");

	static {
		TYPES.register("wardkeep", () -> DungeonTowerStructure.TYPE);
		TYPES.register("ashen_crucible", () -> AshenCrucibleStructure.TYPE);
		PIECES.register("wardkeep", () -> DungeonTowerStructure.WARDKEEP_PIECE);
		PIECES.register("ashen_crucible", () -> AshenCrucibleStructure.PIECE);
		PIECES.register("crucible_entrance", () -> AshenCrucibleStructure.ENTRANCE);
	}

	public static void demo(ServerLevel level, BlockPos pos, boolean bank) {
		ResourceLocation id = BraraVia.id(bank ? "ashen_crucible_user_build" : "wardkeep");
		StructureTemplate template = level.getStructureManager().getOrCreate(id);
		// The offsets place the template so that pos lands at a fixed spot inside it.
		BlockPos base = bank ? pos.offset(-28, -2, -29) : pos.offset(-13, -36, -4);
		// The shift binds looser than +, so each bound is (base + size) >> 4. For base x -30 and
		// size 60 that is chunks -2 to 1, each loaded before placing.
		for (int x = base.getX() >> 4; x <= base.getX() + template.getSize().getX() >> 4; x++)
		for (int z = base.getZ() >> 4; z <= base.getZ() + template.getSize().getZ() >> 4; z++) level.getChunk(x, z);
		template.placeInWorld(level, base, base, new StructurePlaceSettings().setIgnoreEntities(true), level.random, Block.UPDATE_CLIENTS);
		// The bank steps receive pos, not the shifted base.
		if (bank) {
			Banks.get(level).record(pos);
			BankSecurity.populate(level, pos);
		}
	}
}
