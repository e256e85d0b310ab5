package dev.braravia;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.common.ModConfigSpec;

/** What the Wild Works tests share: building terrain, counting blocks and drops, the config by key, clicks on blocks. */
abstract class WildTest extends StandInGameTest {
    /**
     * Flag 2 updates clients only and skips neighbour updates, so a big fill doesn't set off
     * updates block by block.
     */
    static void fill(ServerLevel in, BlockPos a, BlockPos b, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) in.setBlock(pos, block.defaultBlockState(), 2);
    }

    /**
     * Both corners count, in whatever order they are given.
     */
    static long count(ServerLevel in, BlockPos a, BlockPos b, Block block) {
        long n = 0;
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) if (in.getBlockState(pos).is(block)) n++;
        return n;
    }

    /** Loads (so generates) the chunks from a to b, given by chunk coordinates. */
    static void load(ServerLevel in, int x0, int z0, int x1, int z1) {
        // Both ends are inclusive.
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) in.getChunk(x, z);
    }

    /** The item entities in the area, discarded once counted. */
    static List<ItemStack> drops(AABB area) {
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, area);
        // Discarded before returning, so a later call doesn't count the same items again.
        items.forEach(ItemEntity::discard);
        return items.stream().map(ItemEntity::getItem).toList();
    }

    @SuppressWarnings("unchecked")
    static <T> void with(String key, T value, Runnable check) {
        // Unchecked: the key has to name a value of type T, or the wrong type only shows when the
        // value is set.
        with((ModConfigSpec.ConfigValue<T>) Config.VALUES.get(key), value, check);
    }

    /** The player right-clicks the top of the block holding the stack. */
    static InteractionResult useOn(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static ServerLevel dimension(ResourceKey<Level> key) { return game.server().getLevel(key); }

    /** The chunk of the structure set's region that may start its structure. */
    static ChunkPos candidate(String set, int regionX, int regionZ) {
        var grid = (RandomSpreadStructurePlacement) level.registryAccess().registryOrThrow(Registries.STRUCTURE_SET).get(BraraVia.id(set)).placement();
        // Region coordinates times the spacing give the region's corner chunk; with a spacing of
        // 20, region (1, 1) starts at chunk (20, 20).
        return grid.getPotentialStructureChunk(level.getSeed(), regionX * grid.spacing(), regionZ * grid.spacing());
    }

    /**
     * Netherrack all round the place an Ashen Crucible of the region would take (its floor at y 16 in the middle of the start chunk),
     * with a dry cave three blocks past its north wall; returns the bank's origin.
     */
    static BlockPos crucibleTerrain(int regionX, int regionZ) {
        ChunkPos start = candidate("ashen_crucible", regionX, regionZ);
        // Plus 8 puts the bank in the middle of the 16-block start chunk.
        BlockPos bank = new BlockPos(start.getMinBlockX() + 8, 16, start.getMinBlockZ() + 8);
        // Relative to the bank: x -32 to 32, y 0 to 60, z -75 to 32.
        fill(level, bank.offset(-32, -16, -75), bank.offset(32, 44, 32), Blocks.NETHERRACK);
        // A cave 9 wide and 3 high at y 38 to 40, from z -45 to -33 of the bank.
        fill(level, bank.offset(-4, 22, -45), bank.offset(4, 24, -33), Blocks.AIR);
        return bank;
    }

    /** Loads the chunks the crucible of the bank and its tunnel lie in, so builds them. */
    static void loadCrucible(BlockPos bank) {
        // Shifting by 4 turns blocks into chunks and floors negatives; reaches 28 blocks east and
        // west, 35 north and 29 south.
        load(level, (bank.getX() - 28) >> 4, (bank.getZ() - 35) >> 4, (bank.getX() + 28) >> 4, (bank.getZ() + 29) >> 4);
    }
}
