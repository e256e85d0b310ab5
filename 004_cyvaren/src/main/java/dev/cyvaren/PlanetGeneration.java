/*
 * Turns a PlanetDesign into a LevelStem: a dimension type chosen by the design's time, then either
 * a flat generator or a noise generator. The noise generator's settings and biome source follow
 * the design's terrain, liquid and biome. Shapes 1 and 2 are flat, 3 uses the floating-islands
 * noise, and every other shape uses the overworld noise. Empty strings in the design mean the
 * default is used.
 */
package dev.cyvaren;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/** The world of a designed planet: its shape, terrain, ocean, biome and time of day, built as the presets are. */
public final class PlanetGeneration {
    public static LevelStem create(MinecraftServer server, PlanetDesign design) {
        RegistryAccess.Frozen regs = server.registryAccess();
        var types = regs.registryOrThrow(Registries.DIMENSION_TYPE);
        // Time 0 keeps the overworld's type and its day cycle; 1 picks the mod's midday type and
        // any other value its midnight type. The lookup throws if that type is not registered.
        Holder<DimensionType> type = design.time() == 0 ? types.getHolderOrThrow(BuiltinDimensionTypes.OVERWORLD)
                : types.getHolderOrThrow(ResourceKey.create(Registries.DIMENSION_TYPE, CyvaRen.id(design.time() == 1 ? "midday" : "midnight")));
        // An empty biome falls back to the mod's barren biome, which the flat generators use as
        // their only biome; the noise path uses this holder only when a biome is named.
        var biome = regs.registryOrThrow(Registries.BIOME).getHolderOrThrow(ResourceKey.create(Registries.BIOME,
                design.biome().isEmpty() ? CyvaRen.id("barren") : ResourceLocation.parse(design.biome())));
        // Terrain stays null when unset, which keeps the default blocks later on; an unknown name
        // resolves to the block registry's default entry instead of throwing.
        BlockState terrain = design.terrain().isEmpty() ? null : BuiltInRegistries.BLOCK.get(ResourceLocation.parse(design.terrain())).defaultBlockState();
        if (design.shape() == 1 || design.shape() == 2) {
            FlatLevelGeneratorSettings flat = new FlatLevelGeneratorSettings(Optional.of(HolderSet.direct(List.of())), biome, List.of());
            // Shape 2 is a void world: its only layer is one block of air.
            if (design.shape() == 2) flat.getLayersInfo().add(new FlatLayerInfo(1, Blocks.AIR));
            else {
                flat.getLayersInfo().add(new FlatLayerInfo(1, Blocks.BEDROCK));
                // A set terrain gives three layers of it over bedrock; otherwise two of dirt and
                // one of grass, so the ground is four blocks tall either way.
                if (terrain != null) flat.getLayersInfo().add(new FlatLayerInfo(3, terrain.getBlock()));
                else {
                    flat.getLayersInfo().add(new FlatLayerInfo(2, Blocks.DIRT));
                    flat.getLayersInfo().add(new FlatLayerInfo(1, Blocks.GRASS_BLOCK));
                }
            }
            // Rebuilds the column of block states from the layer list; without this call the added
            // layers would not be generated.
            flat.updateLayers();
            return new LevelStem(type, new FlatLevelSource(flat));
        }
        // Shape 3 takes the floating-islands noise; every other non-flat shape takes the
        // overworld's.
        var noise = regs.registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(design.shape() == 3 ? NoiseGeneratorSettings.FLOATING_ISLANDS : NoiseGeneratorSettings.OVERWORLD);
        Holder<NoiseGeneratorSettings> settings = noise;
        // The settings are copied only when the terrain or liquid changes something; otherwise the
        // registered holder is used as it is.
        if (terrain != null || !design.liquid().isEmpty()) {
            NoiseGeneratorSettings base = noise.value();
            // Any non-empty liquid name other than "minecraft:lava" gives water.
            Block liquid = design.liquid().equals("minecraft:lava") ? Blocks.LAVA : Blocks.WATER;
            // A copy of the base settings with the terrain as both the default block and the only
            // surface rule, and the chosen fluid for seas; every other field, such as the sea
            // level, comes from the base.
            settings = Holder.direct(new NoiseGeneratorSettings(base.noiseSettings(), terrain == null ? base.defaultBlock() : terrain,
                    design.liquid().isEmpty() ? base.defaultFluid() : liquid.defaultBlockState(), base.noiseRouter(),
                    terrain == null ? base.surfaceRule() : SurfaceRules.state(terrain), base.spawnTarget(), base.seaLevel(),
                    base.disableMobGeneration(), base.aquifersEnabled(), base.oreVeinsEnabled(), base.useLegacyRandomSource()));
        }
        // With no biome named, the planet gets the overworld's multi-noise biome layout; a named
        // biome covers the whole planet.
        BiomeSource biomes = design.biome().isEmpty() ? MultiNoiseBiomeSource.createFromPreset(regs.registryOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST).getHolderOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD))
                : new FixedBiomeSource(biome);
        return new LevelStem(type, new NoiseBasedChunkGenerator(biomes, settings));
    }
}
