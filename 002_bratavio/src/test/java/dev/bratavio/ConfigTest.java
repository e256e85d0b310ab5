/*
 * Game test of the worker golems' server config file. It checks the file on disk, then runs a
 * harvest with the spec's config detached to show the defaults are in effect. It then rewrites the
 * file with a smaller workRadius and maxSaplings, reloads it, and checks that the jobs follow the
 * new numbers. The finally block writes the original text back and reloads it, so the file ends as
 * it started.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

/** The defaults apply before worker_golems-server.toml loads, and its numbers change the jobs. */
class ConfigTest extends Golems {
    /**
     * The world's serverconfig folder, found under the game directory given by the standin.gameDir
     * system property.
     */
    private static final Path DIR = Path.of(System.getProperty("standin.gameDir"), "saves", "world", "serverconfig");
    /**
     * By the comment below, FAR is 6 blocks from home: inside the default radius of 7 but outside
     * 5.
     */
    private static final BlockPos FAR = new BlockPos(-4, 64, 5), SOIL = new BlockPos(6, 64, 4), OTHER_SOIL = new BlockPos(-4, 64, -2);

    @Test
    void defaultsApplyBeforeTheFileLoadsAndItsNumbersChangeTheJobs() throws IOException {
        Path file = DIR.resolve("worker_golems-server.toml");
        String written = Files.readString(file);
        assertTrue(written.contains("workRadius = 7") && written.contains("[jobs]"), written);
        try {
            WorkerConfig.SPEC.acceptConfig(null); // as before the world's server config is loaded
            deployed();
            ripeWheat(FAR);
            assertTrue(harvested(FAR, 600));

            // Only these two keys change; the rest of the file stays as written.
            Files.writeString(file, written.replace("workRadius = 7", "workRadius = 5").replace("maxSaplings = 32", "maxSaplings = 1"));
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, DIR);
            assertEquals(5, WorkerConfig.RADIUS.get());
            ripeWheat(FAR);
            assertFalse(harvested(FAR, 300)); // 6 blocks from home is outside the area now
            // Two blocks east of FAR is back inside radius 5, so the golem must still harvest
            // there.
            ripeWheat(FAR.offset(2, 0, 0));
            assertTrue(harvested(FAR.offset(2, 0, 0), 300));
            chest().setItem(0, new ItemStack(Items.OAK_SAPLING, 4));
            // Dirt under two spots gives room for two saplings. With maxSaplings at 1, only one of
            // the four saplings is taken, and 300 more ticks still leave three.
            for (BlockPos soil : new BlockPos[] {SOIL, OTHER_SOIL}) level.setBlockAndUpdate(soil.below(), Blocks.DIRT.defaultBlockState());
            assertTrue(until(600, () -> chest().countItem(Items.OAK_SAPLING) == 3));
            game.tick(300);
            assertEquals(3, chest().countItem(Items.OAK_SAPLING)); // one sapling at most
        } finally {
            Files.writeString(file, written);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, DIR);
        }
    }
}
