/*
 * Checks the mod's settings in two ways. The common config file in the config directory must carry
 * every entry of Config.VALUES at its default. Switching the generation settings off must keep
 * ores, blooms, forage and both dungeon kinds out of freshly loaded chunks and out of compass
 * searches.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/**
 * wild_works-common.toml holds every setting; the generation switches here, the others beside their jobs (bloom_effects,
 * bees, early_survival, mobs, security, end_ship_guards and the numbers they use).
 */
class ConfigTest extends WildTest {
    @Test
    void theCommonFileHoldsEverySettingWithItsDefault() throws IOException {
        String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("wild_works-common.toml"));
        // One default is checked by its literal text; the loop then looks for each setting's key,
        // " = " and its default as text.
        assertTrue(file.contains("infused_crystal_xp = 6.25"));
        for (var setting : Config.VALUES.entrySet())
            assertTrue(file.contains(setting.getKey() + " = " + setting.getValue().getDefault()), setting.getKey());
    }

    @Test
    void generationSwitchesLeaveTheirFeaturesAndStructuresOut() {
        // Iron ore sealed in stone at x 200, z 8, inside chunk 12, 0 (200 >> 4 = 12), the chunk
        // the first load call generates.
        BlockPos iron = new BlockPos(200, 10, 8);
        fill(level, iron.offset(-2, -2, -2), iron.offset(2, 2, 2), Blocks.STONE);
        level.setBlock(iron, Blocks.IRON_ORE.defaultBlockState(), 2);
        // a and b span x 0 to 63 and z 640 to 767, which is exactly chunks 0 to 3 by 40 to 47, the
        // second load call's range; the log column gives the sticks something to lie near.
        BlockPos a = new BlockPos(0, 63, 640), b = new BlockPos(63, 63, 767), tree = new BlockPos(8, 64, 648);
        fill(level, a, b, Blocks.GRASS_BLOCK);
        fill(level, tree, tree.above(3), Blocks.OAK_LOG);
        // the dungeons stay off here too, else one may start on this ground and the compasses below find it
        with("ores", false, () -> with("flowers", false, () -> with("foraging", false, () -> with("forage_attempts", 128, () ->
                with("wardkeep", false, () -> with("ashen_crucible", false, () -> {
            load(level, 12, 0, 12, 0);
            load(level, 0, 40, 3, 47);
        }))))));
        assertEquals(0, count(level, iron.offset(-1, -1, -1), iron.offset(1, 1, 1), BraraVia.block("infused_ore")), "iron always gets one");
        for (String block : new String[] {"wardbloom", "tetherbloom", "fallen_stick", "stone_pebble"})
            assertEquals(0, count(level, a.above(), b.above(), BraraVia.block(block)), block);

        DungeonTest.flatGround("wardkeep", 9, -9);
        crucibleTerrain(-9, 9);
        with("wardkeep", false, () -> with("ashen_crucible", false, () -> {
            // 9 * 640 + 320.5 = 5760.5 and -9 * 640 + 320.5 = -5439.5 put the player halfway
            // across the 640-block step for region 9, -9 that flatGround used. The crucible check
            // below does the same with 768-block steps.
            player.teleportTo(9 * 640 + 320.5, 64, -9 * 640 + 320.5);
            assertNull(DungeonTest.useCompass("dungeon_compass"));
            player.teleportTo(-9 * 768 + 384.5, 64, 9 * 768 + 384.5);
            assertNull(DungeonTest.useCompass("goblin_dungeon_compass"));
        }));
    }
}
