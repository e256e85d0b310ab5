/*
 * Exercises the mod's Hooks API and its server config file against a live level. One Access hook
 * is registered for the whole class and answers every check with the static veto flag. A test
 * refuses edits, travel and capture by setting that flag, and clears it again in finally. The
 * spawner test adds its own listener to Hooks.SPAWNERS and removes it afterwards. The config test
 * rewrites everyday_works-server.toml, reloads the server configs, checks that each changed value
 * takes effect, and then restores the original text.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.item;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static dev.pelmerix.UtilityTest.floor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Hooks API (Access, SPAWNERS; THEMES and GRINDING in ClientTest and WorldTest), everyday_works-server.toml. */
class ApiTest extends StandInGameTest {
    /**
     * The test world's server config folder, under the game directory given by the standin.gameDir
     * system property.
     */
    private static final Path DIR = Path.of(System.getProperty("standin.gameDir"), "saves", "world", "serverconfig");
    /**
     * The hook reads this on each check; false lets everything through.
     */
    static boolean veto;

    @BeforeAll
    static void registerAccess() {
        // Registered once before any test, so this same hook answers in every test of the class.
        Hooks.register(new Hooks.Access() {
            @Override public boolean edit(ServerPlayer p, ServerLevel l, BlockPos pos) { return !veto; }
            @Override public boolean travel(ServerPlayer p, ServerLevel l, BlockPos pos) { return !veto; }
            @Override public boolean capture(ServerPlayer p, Mob mob) { return !veto; }
        });
    }

    @Test
    void accessVetoesEditsTravelAndCapture() {
        floor(3);
        hold("home_teleporter");
        player.setShiftKeyDown(true);
        use(); // home here
        player.setShiftKeyDown(false);
        // Moves away from the home, so a successful teleport would change the block position.
        player.teleportTo(3.5, 64, 3.5);
        player.giveExperiencePoints(20);
        veto = true;
        try {
            // With the veto on, the teleport fails and the player stays on block (3, 64, 3).
            assertEquals(InteractionResult.FAIL, use());
            assertEquals(new BlockPos(3, 64, 3), player.blockPosition());
            hold("warding_wax_crayon");
            useOn(new BlockPos(1, 63, 0), Direction.UP);
            // The crayon leaves the block above unchanged.
            assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).isAir());
            Cow cow = mob(EntityType.COW, 1.5, 1.5);
            hold("mob_bottle");
            assertEquals(InteractionResult.FAIL, player.interactOn(cow, InteractionHand.MAIN_HAND));
            assertFalse(cow.isRemoved());
        } finally {
            // Cleared even when an assertion fails, so later tests are not vetoed.
            veto = false;
        }
    }

    @Test
    void spawnersGetMobBottleClicks() {
        floor(2);
        List<BlockPos> clicked = new ArrayList<>();
        // The listener records each position it is given.
        Hooks.Spawner spawner = (p, pos, stack) -> clicked.add(pos);
        Hooks.SPAWNERS.add(spawner);
        try {
            hold("mob_bottle");
            assertEquals(InteractionResult.SUCCESS, useOn(new BlockPos(1, 63, 1), Direction.UP));
            // Exactly one call, with the clicked block.
            assertEquals(List.of(new BlockPos(1, 63, 1)), clicked);
        } finally {
            // Removed in finally, so the listener list is as it was for later tests.
            Hooks.SPAWNERS.remove(spawner);
        }
    }

    @Test
    void serverConfigSwitchesAndNumbersChangeTheirJobs() throws IOException {
        Path file = DIR.resolve("everyday_works-server.toml");
        // The original text, kept so the file can be restored after the test.
        String written = Files.readString(file);
        try {
            // String.replace changes nothing when the exact text is missing, so each key must
            // appear in the file with these values for the test to take effect.
            Files.writeString(file, written.replace("rightClickHarvest = true", "rightClickHarvest = false")
                    .replace("fastLeafDecay = true", "fastLeafDecay = false").replace("magnet = true", "magnet = false")
                    .replace("xpTorchCostPoints = 3", "xpTorchCostPoints = 1").replace("maximumExtraHearts = 30", "maximumExtraHearts = 1")
                    .replace("basic_mining_bagCapacity = 18", "basic_mining_bagCapacity = 5").replace("xpBankTier1Capacity = 1395", "xpBankTier1Capacity = 100"));
            // Reloads so the rewritten values are read before the checks below.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, DIR);
            floor(3);
            BlockPos crop = WorldTest.ripeWheat();
            useOn(crop, Direction.UP);
            // Right-click harvest is off, so the crop keeps age 7.
            assertEquals(7, level.getBlockState(crop).getValue(CropBlock.AGE));
            BlockPos log = WorldTest.stump();
            player.gameMode.destroyBlock(log);
            game.tick(80);
            // Fast leaf decay is off, so the block above the broken log still stands after 80
            // ticks.
            assertFalse(level.getBlockState(log.above()).isAir());
            hold("xp_and_item_magnet");
            use();
            ItemEntity dirt = new ItemEntity(level, 5.5, 64, 0.5, new ItemStack(Blocks.DIRT), 0, 0, 0);
            level.addFreshEntity(dirt);
            game.tick(2);
            // The magnet is off, so the dirt item is not pulled.
            assertEquals(0, dirt.getDeltaMovement().x);
            player.giveExperiencePoints(1);
            hold("xp_torch");
            useOn(new BlockPos(-2, 63, -2), Direction.UP);
            // The torch now costs 1 point, which spends the single point given just before.
            assertEquals(0, Util.xp(player));
            // The stack is grown to two so a second use is possible; with at most one extra heart,
            // that second use fails.
            hold("heart_container").grow(1);
            use();
            assertEquals(InteractionResult.FAIL, use());
            assertEquals(5, ((PouchItem) item("basic_mining_bag")).limit());
            assertEquals(100, ((BankItem) item("xp_bank")).limit());
        } finally {
            // Restores and reloads even on failure, so other tests see the original config.
            Files.writeString(file, written);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, DIR);
        }
    }
}
