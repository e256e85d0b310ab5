/*
 * Adds companion ores during world generation, either in place of vanilla ore blocks in a chunk or
 * in stone right next to them. place scans the chunk at the origin for host ores, sorts their
 * positions into lists, and passes each list with two chances to placeNear. For each host,
 * placeNear rolls once and either replaces the host or fills one neighbouring block in the same
 * chunk. The nether flag, fixed in the constructor, switches the host search to ancient debris and
 * the neighbour check to nether stones. Chances are read from GameplayConfig on each pass, and
 * each ore kind has its own feature toggle.
 */
package dev.braravia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

class CompanionOreFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Each chance getter queries GameplayConfig on every call rather than caching, so a chunk uses
     * whatever value the config holds when that chunk is decorated.
     */
    private static float INFUSED_REPLACE() {
        return (float) GameplayConfig.decimal("ore.infused_replace_chance", 0.05, 0, 1);
    }

    private static float INFUSED_NEARBY() {
        return (float) GameplayConfig.decimal("ore.infused_nearby_chance", 0.80, 0, 1);
    }

    private static float INFUSED_BUDGET() {
        return (float) GameplayConfig.decimal("ore.infused_host_budget", 0.25, 0, 1);
    }

    /**
     * Used only as a neighbour chance with a replacement chance of zero, so iron hosts never turn
     * into the ore through this roll.
     */
    private static float INFUSED_NEAR_IRON_BONUS() {
        return (float) GameplayConfig.decimal("ore.infused_bonus_near_iron_chance", 0.05, 0, 1);
    }

    private static float ENERGETIC_REPLACE() {
        return (float) GameplayConfig.decimal("ore.energetic_diamond_replace_chance", 0.0425, 0, 1);
    }

    private static float ENERGETIC_NEARBY() {
        return (float) GameplayConfig.decimal("ore.energetic_diamond_nearby_chance", 0.595, 0, 1);
    }

    private static float ENERGETIC_GOLD() {
        return (float) GameplayConfig.decimal("ore.energetic_gold_nearby_chance", 0.085, 0, 1);
    }

    private static float EMBLAZONED_REPLACE() {
        return (float) GameplayConfig.decimal("ore.emblazoned_replace_chance", 0.030, 0, 1);
    }

    private static float EMBLAZONED_NEARBY() {
        return (float) GameplayConfig.decimal("ore.emblazoned_nearby_chance", 0.550, 0, 1);
    }

    /**
     * Chooses which host ores are searched and which blocks count as valid neighbours in
     * placeNear.
     */
    private final boolean nether;

    CompanionOreFeature(boolean nether) {
        super(NoneFeatureConfiguration.CODEC);
        this.nether = nether;
    }

    /**
     * Holds all six axis directions; placeNear walks this array from a random starting index.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> c) {
        return place(c.level(), c.chunkGenerator(), c.random(), c.origin());
    }

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random,
                         BlockPos origin) {
        // With the ores switch off, nothing is scanned or placed and the feature reports no
        // placement.
        if (!Config.on("ores")) return false;
        ChunkAccess access = level.getChunk(origin);
        if (nether) {
            var hosts = new ArrayList<BlockPos>();
            // p.immutable() stores a fixed copy of each found position, so later use of the list
            // does not depend on the position object passed to the callback.
            access.findBlocks(
                    s -> s.is(Blocks.ANCIENT_DEBRIS), (p, s) -> hosts.add(p.immutable()));
            // Both variants are the same block here, so the deepslate checks in placeNear never
            // change the result in the nether.
            return placeNear(
                    level,
                    access.getPos(),
                    random,
                    hosts,
                    ModBlocks.EMBLAZONED_ORE,
                    ModBlocks.EMBLAZONED_ORE,
                    EMBLAZONED_REPLACE(),
                    EMBLAZONED_NEARBY());
        }
        var infused = new ArrayList<BlockPos>();
        var ironHosts = new ArrayList<BlockPos>();
        var copperHosts = new ArrayList<BlockPos>();
        var energeticHosts = new ArrayList<BlockPos>();
        var goldHosts = new ArrayList<BlockPos>();
        access.findBlocks(
                s ->
                        isCoal(s)
                                || isIron(s)
                                || isCopper(s)
                                || isDiamond(s)
                                || isGold(s),
                (p, s) -> {
                    // The filter above admits only these five ore kinds, so a state that is not
                    // coal, iron, copper or diamond can only be gold.
                    var destination =
                            isCoal(s)
                                    ? infused
                                    : isIron(s)
                                    ? ironHosts
                                    : isCopper(s)
                                    ? copperHosts
                                    : isDiamond(s) ? energeticHosts : goldHosts;
                    destination.add(p.immutable());
                });
        // Records the coal count before iron and copper are appended, because the budget below is
        // scaled by coal alone.
        int sourceHosts = infused.size();
        infused.addAll(ironHosts);
        infused.addAll(copperHosts);
        // Spread the per-coal budget over all coal, iron and copper hosts in the chunk
        float density =
                infused.isEmpty()
                        ? 0.0f
                        : INFUSED_BUDGET() * Math.max(1, sourceHosts) / infused.size();
        // Worked example with the default budget of 0.25: 20 coal, 10 iron and 10 copper hosts
        // give density 0.25 * 20 / 40 = 0.125. Each host then has a replace chance of 0.05 * 0.125
        // = 0.00625 and a neighbour chance of 0.8 * 0.125 = 0.1. With no coal but 8 iron, max(1,
        // 0) gives 0.25 / 8. An empty list gives 0, which avoids dividing by zero. When the toggle
        // is off, && skips placeNear and no random values are drawn.
        boolean placedCrystal =
                GameplayConfig.feature("infused_ore_generation") && placeNear(
                                        level,
                                        access.getPos(),
                                        random,
                                        infused,
                                        ModBlocks.INFUSED_ORE,
                                        ModBlocks.DEEPSLATE_INFUSED_ORE,
                                        INFUSED_REPLACE() * density,
                                        INFUSED_NEARBY() * density)
                                ;
        // Iron hosts are rolled a second time here, on top of their entry in the combined list
        // above.
        boolean placedIronBonus =
                GameplayConfig.feature("infused_ore_generation") && placeNear(
                                        level,
                                        access.getPos(),
                                        random,
                                        ironHosts,
                                        ModBlocks.INFUSED_ORE,
                                        ModBlocks.DEEPSLATE_INFUSED_ORE,
                                        0.0f,
                                        INFUSED_NEAR_IRON_BONUS())
                                ;
        // Diamond hosts use the configured chances directly, with no density scaling.
        boolean placedDiamond =
                GameplayConfig.feature("energetic_ore_generation") && placeNear(
                                        level,
                                        access.getPos(),
                                        random,
                                        energeticHosts,
                                        ModBlocks.ENERGETIC_ORE,
                                        ModBlocks.DEEPSLATE_ENERGETIC_ORE,
                                        ENERGETIC_REPLACE(),
                                        ENERGETIC_NEARBY())
                                ;
        // A replacement chance of zero means gold hosts only ever gain a neighbouring ore.
        boolean placedGold =
                GameplayConfig.feature("energetic_ore_generation") && placeNear(
                                        level,
                                        access.getPos(),
                                        random,
                                        goldHosts,
                                        ModBlocks.ENERGETIC_ORE,
                                        ModBlocks.DEEPSLATE_ENERGETIC_ORE,
                                        0f,
                                        ENERGETIC_GOLD())
                                ;
        // All four placements have already run in separate statements, so combining the results
        // here skips none of them.
        return placedCrystal || placedIronBonus || placedDiamond || placedGold;
    }

    /**
     * Rolls once per host. With replacement 0.05 and nearby 0.8, a roll below 0.05 replaces the
     * host, a roll from 0.05 up to 0.85 tries a neighbour, and any higher roll does nothing.
     * Returns true if at least one block was set.
     */
    private boolean placeNear(
            WorldGenLevel level,
            ChunkPos chunkPos,
            RandomSource random,
            List<BlockPos> hosts,
            Block stone,
            Block deepslate,
            float replacement,
            float nearby) {
        boolean placed = false;
        for (BlockPos host : hosts) {
            float roll = random.nextFloat();
            if (roll < replacement) {
                BlockState existing = level.getBlockState(host);
                // Only these four deepslate ores select the deepslate variant when the host itself
                // is replaced; any other host state gets the stone variant.
                boolean deep =
                        existing.is(Blocks.DEEPSLATE_COAL_ORE)
                                || existing.is(Blocks.DEEPSLATE_DIAMOND_ORE)
                                || existing.is(Blocks.DEEPSLATE_IRON_ORE)
                                || existing.is(Blocks.DEEPSLATE_COPPER_ORE);
                Block ore = deep ? deepslate : stone;
                // A disabled ore skips this host, but its roll has already been consumed from the
                // random source.
                if (!GameplayConfig.content(ore.defaultBlockState())) continue;
                setBlock(level, host, ore.defaultBlockState());
                placed = true;
            } else if (roll < replacement + nearby) {
                // Starting at a random index and wrapping with the modulo spreads placements
                // across all six sides instead of always favouring the first direction.
                int start = random.nextInt(DIRECTIONS.length);
                for (int i = 0; i < DIRECTIONS.length; i++) {
                    BlockPos candidate =
                            host.relative(
                                    DIRECTIONS[(start + i) % DIRECTIONS.length]);
                    // Neighbours that fall in another chunk are skipped, so the feature writes
                    // only inside the chunk being decorated.
                    if (!new ChunkPos(candidate).equals(chunkPos)) continue;
                    if (level.isOutsideBuildHeight(candidate)) continue;
                    BlockState state = level.getBlockState(candidate);
                    // Blocks tagged as deepslate replaceables take the deepslate variant. In the
                    // nether branch, only netherrack, blackstone and basalt are accepted.
                    boolean deep = state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES);
                    if (!(nether
                            ? state.is(Blocks.NETHERRACK)
                            || state.is(Blocks.BLACKSTONE)
                            || state.is(Blocks.BASALT)
                            : deep || state.is(BlockTags.STONE_ORE_REPLACEABLES)))
                        continue;
                    Block ore = deep ? deepslate : stone;
                    if (!GameplayConfig.content(ore.defaultBlockState())) continue;
                    setBlock(level, candidate, ore.defaultBlockState());
                    placed = true;
                    // Stops after the first successful neighbour, so each host adds at most one
                    // block.
                    break;
                }
            }
        }
        return placed;
    }

    /**
     * Each matcher accepts both the stone and the deepslate form of one vanilla ore.
     */
    private static boolean isCoal(BlockState s) {
        return s.is(Blocks.COAL_ORE) || s.is(Blocks.DEEPSLATE_COAL_ORE);
    }

    private static boolean isIron(BlockState s) {
        return s.is(Blocks.IRON_ORE) || s.is(Blocks.DEEPSLATE_IRON_ORE);
    }

    private static boolean isCopper(BlockState s) {
        return s.is(Blocks.COPPER_ORE) || s.is(Blocks.DEEPSLATE_COPPER_ORE);
    }

    private static boolean isGold(BlockState s) {
        return s.is(Blocks.GOLD_ORE) || s.is(Blocks.DEEPSLATE_GOLD_ORE);
    }


    private static boolean isDiamond(BlockState s) {
        return s.is(Blocks.DIAMOND_ORE) || s.is(Blocks.DEEPSLATE_DIAMOND_ORE);
    }
}
