/*
 * Lists the mod's world-generation features in a deferred register under "wild_works". The static
 * block adds six features when the class is initialized. Four of them are built from existing
 * feature classes, with a boolean that chooses a variant. The "blooms" feature is defined inline
 * here.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Generation {
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(Registries.FEATURE, "wild_works");

    static {
        FEATURES.register("companion_ores", () -> new CompanionOreFeature(false));
        FEATURES.register("nether_companion_ores", () -> new CompanionOreFeature(true));
        FEATURES.register("endium_ore", () -> new EndOresFeature(false));
        FEATURES.register("endium_crystal_ore", () -> new EndOresFeature(true));
        FEATURES.register("surface_foraging", SurfaceForageFeature::new);
        FEATURES.register("blooms", () -> new Feature<NoneFeatureConfiguration>(NoneFeatureConfiguration.CODEC) {
            @Override public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                // Even with "flowers" on, a chunk has only a one-in-eight chance of getting
                // blooms. Each attempt picks a random column in the 16×16 area from the origin and
                // takes the surface height from the heightmap, ignoring leaves. A coin flip
                // chooses wardbloom or tetherbloom. A bloom is placed only on an empty block where
                // it can survive. UPDATE_CLIENTS sends the change to clients without neighbour
                // updates. With flower_attempts at 4, at most four blooms are placed, and true is
                // returned if any were.
                if (!Config.on("flowers") || context.random().nextInt(8) != 0) return false;
                boolean placed = false;
                for (int n = 0; n < Config.n("flower_attempts"); n++) {
                    int x = context.origin().getX() + context.random().nextInt(16);
                    int z = context.origin().getZ() + context.random().nextInt(16);
                    BlockPos pos = new BlockPos(x, context.level().getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                    BlockState state = BraraVia.block(context.random().nextBoolean() ? "wardbloom" : "tetherbloom").defaultBlockState();
                    if (context.level().isEmptyBlock(pos) && state.canSurvive(context.level(), pos)) {
                        context.level().setBlock(pos, state, Block.UPDATE_CLIENTS);
                        placed = true;
                    }
                }
                return placed;
            }
        });
    }
}
