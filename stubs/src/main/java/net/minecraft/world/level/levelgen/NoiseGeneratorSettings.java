// Stand-in for Minecraft 1.21.1: the settings of noise terrain, with the vanilla overworld and floating islands.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid, NoiseRouter noiseRouter,
                                     SurfaceRules.RuleSource surfaceRule, List<Climate.ParameterPoint> spawnTarget, int seaLevel,
                                     boolean disableMobGeneration, boolean aquifersEnabled, boolean oreVeinsEnabled, boolean useLegacyRandomSource) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> FLOATING_ISLANDS = key("floating_islands");

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Registers only these two settings, with empty spawn targets and a surface of one grass block
     * over three dirt, while vanilla registers more settings (nether, end and others) and has far
     * richer surface rules.
     */
    public static void bootstrap(BootstrapContext<NoiseGeneratorSettings> context) {
        SurfaceRules.RuleSource grassAndDirt = depth -> depth == 0 ? Blocks.GRASS_BLOCK.defaultBlockState() : depth < 4 ? Blocks.DIRT.defaultBlockState() : null;
        context.register(OVERWORLD, new NoiseGeneratorSettings(NoiseSettings.OVERWORLD_NOISE_SETTINGS, Blocks.STONE.defaultBlockState(),
                Blocks.WATER.defaultBlockState(), NoiseRouter.OVERWORLD, grassAndDirt, List.of(), 63, false, true, true, false));
        context.register(FLOATING_ISLANDS, new NoiseGeneratorSettings(NoiseSettings.FLOATING_ISLANDS_NOISE_SETTINGS, Blocks.STONE.defaultBlockState(),
                Blocks.WATER.defaultBlockState(), NoiseRouter.FLOATING_ISLANDS, grassAndDirt, List.of(), -64, false, false, false, true));
    }
}
