/*
 * Scatters endium ore, or its crystal variant when the constructor flag is set, through the End
 * stone of one chunk during world generation. place first checks the dimension, the config
 * switches and the distance rule, then collects End stone within a configured Y band. It runs
 * short random walks from random hosts, turning End stone they step on into ore while staying
 * inside the chunk and band, and returns whether any block changed.
 */
package dev.braravia;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

class EndOresFeature extends Feature<NoneFeatureConfiguration> {
	private final boolean crystal;

	EndOresFeature(boolean crystal) { super(NoneFeatureConfiguration.CODEC); this.crystal = crystal; }

	/**
	 * Delegates to the overload that takes the level, generator, random and origin separately.
	 */
	@Override public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) { return place(context.level(), context.chunkGenerator(), context.random(), context.origin()); }

	public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		if (!level.getLevel().dimension().equals(Level.END) || !GameplayConfig.feature(crystal ? "endium_crystal_generation" : "endium_generation")
				|| !GameplayConfig.content(crystal ? EndContent.CRYSTAL_ORE : EndContent.ORE)) return false;
		ChunkAccess chunk = level.getChunk(origin);
		ChunkPos cp = chunk.getPos();
		long x = cp.getMiddleBlockX(), z = cp.getMiddleBlockZ();
		// Squares are taken in long because block coordinates near the world edge overflow int
		// when squared. A middle of (800, 700) gives 1,130,000, which reaches 1024² = 1,048,576,
		// so crystal ore is allowed there.
		if (crystal && x * x + z * z < 1024 * 1024) return false;
		int min = GameplayConfig.integer("ore.endium_min_y", 16, -64, 255), max = GameplayConfig.integer("ore.endium_max_y", 96, -64, 320);
		ArrayList<BlockPos> hosts = new ArrayList<>();
		// Copies are kept with immutable because the callback's position may be reused between
		// calls.
		chunk.findBlocks(state -> state.is(Blocks.END_STONE), (pos, state) -> {
			if (pos.getY() >= min && pos.getY() <= max) hosts.add(pos.immutable());
		});
		if (hosts.isEmpty()) return false;
		// With default config, crystal runs 3 walks of 4 steps and plain ore 6 walks of 8; zero
		// walks leaves placed false.
		int attempts = GameplayConfig.integer(crystal ? "ore.endium_crystal_veins" : "ore.endium_veins", crystal ? 3 : 6, 0, 64);
		int size = GameplayConfig.integer(crystal ? "ore.endium_crystal_vein_size" : "ore.endium_vein_size", crystal ? 4 : 8, 1, 64);
		boolean placed = false;
		for (int i = 0; i < attempts; i++) {
			// The check runs before each move, so the first step tests the host itself.
			BlockPos pos = hosts.get(random.nextInt(hosts.size()));
			for (int n = 0; n < size; n++) {
				// A walk can leave the chunk or the band, and blocks already turned to ore are no
				// longer End stone, so revisits change nothing.
				if (pos.getX() >> 4 == cp.x && pos.getZ() >> 4 == cp.z && pos.getY() >= min && pos.getY() <= max
						&& level.getBlockState(pos).is(Blocks.END_STONE)) {
					level.setBlock(pos, (crystal ? EndContent.CRYSTAL_ORE : EndContent.ORE).defaultBlockState(), Block.UPDATE_CLIENTS);
					placed = true;
				}
				// Each step moves one block in one of the six directions, chosen uniformly.
				pos = pos.relative(Direction.values()[random.nextInt(6)]);
			}
		}
		return placed;
	}
}
