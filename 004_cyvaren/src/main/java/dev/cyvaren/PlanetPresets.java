/*
 * Builds the dimension definition for a pocket planet from one of five preset ids. The overworld
 * preset reuses the vanilla multi-noise biomes and noise settings. Mining keeps the overworld
 * terrain but uses the mod's mining biome everywhere, and cobble reuses the overworld noise shape
 * with cobblestone as both stone and surface. Superflat and void make flat worlds on the mod's
 * barren biome, and any other id also falls through to the superflat layout, so callers should
 * check valid() first. Lookups use the OrThrow registry methods, so a missing mod biome or
 * dimension type throws.
 */
package dev.cyvaren;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public final class PlanetPresets {
	/**
	 * Ids are matched by exact, case-sensitive string equality in both valid() and stem().
	 */
	public static final java.util.List<String> IDS = java.util.List.of("cobble", "overworld", "superflat", "mining", "void");

	public static boolean valid(String id) {
		return IDS.contains(id);
	}

	public static LevelStem stem(MinecraftServer server, String preset) {
		RegistryAccess.Frozen regs = server.registryAccess();
		Holder.Reference<DimensionType> overworld = regs.registryOrThrow(Registries.DIMENSION_TYPE).getHolderOrThrow(BuiltinDimensionTypes.OVERWORLD);
		if (preset.equals("overworld"))
			return new LevelStem(overworld, new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromPreset(regs.registryOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST).getHolderOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD)), regs.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(NoiseGeneratorSettings.OVERWORLD)));
		// Only mining uses the mining biome; cobble, superflat and void all get barren.
		Holder.Reference<Biome> biome = regs.registryOrThrow(Registries.BIOME).getHolderOrThrow(net.minecraft.resources.ResourceKey.create(Registries.BIOME, CyvaRen.id(preset.equals("mining") ? "mining" : "barren")));
		if (preset.equals("mining"))
			return new LevelStem(overworld, new NoiseBasedChunkGenerator(new FixedBiomeSource(biome), regs.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(NoiseGeneratorSettings.OVERWORLD)));
		if (preset.equals("cobble")) {
			NoiseGeneratorSettings settings = regs.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(NoiseGeneratorSettings.OVERWORLD).value();
			// After the surface rule come the spawn target and a sea level of -64. Then mob
			// generation is disabled, and aquifers, ore veins and the legacy random source are
			// off, with air as the default fluid.
			settings = new NoiseGeneratorSettings(settings.noiseSettings(), Blocks.COBBLESTONE.defaultBlockState(), Blocks.AIR.defaultBlockState(), settings.noiseRouter(), SurfaceRules.state(Blocks.COBBLESTONE.defaultBlockState()), settings.spawnTarget(), -64, true, false, false, false);
			return new LevelStem(overworld, new NoiseBasedChunkGenerator(new FixedBiomeSource(biome), Holder.direct(settings)));
		}
		// An empty structure-set override means no structures generate, and the empty list adds no
		// lakes.
		FlatLevelGeneratorSettings flat = new FlatLevelGeneratorSettings(java.util.Optional.of(HolderSet.direct(java.util.List.of())), biome, java.util.List.of());
		if (preset.equals("void"))
			flat.getLayersInfo().add(new FlatLayerInfo(1, Blocks.AIR));
		else {
			// Layers stack from the bottom: one bedrock, two dirt and one grass, four blocks
			// thick.
			flat.getLayersInfo().add(new FlatLayerInfo(1, Blocks.BEDROCK));
			flat.getLayersInfo().add(new FlatLayerInfo(2, Blocks.DIRT));
			flat.getLayersInfo().add(new FlatLayerInfo(1, Blocks.GRASS_BLOCK));
		}
		// Recomputes the settings' per-height block layout from the layer list just edited, so the
		// added layers take effect.
		flat.updateLayers();
		// Flat presets end up with the mod's midday dimension type rather than the overworld one.
		Holder.Reference<DimensionType> type = preset.equals("mining") ? overworld : regs.registryOrThrow(Registries.DIMENSION_TYPE).getHolderOrThrow(net.minecraft.resources.ResourceKey.create(Registries.DIMENSION_TYPE, CyvaRen.id("midday")));
		return new LevelStem(type, new FlatLevelSource(flat));
	}
}
