/*
 * Drives the worker's management menu as the client player. Right-clicking the worker opens
 * WorkerScreen, and button sends an id to the open menu and then ticks once. Button 0 toggles
 * pause, button 10 toggles the worker's first job bit, and button 2 toggles team sharing. The
 * tests check the rendered text, that the menu closes when the player moves off or the worker
 * dies, that the worker only harvests when both the worker's bit and the server switch JOBS[0]
 * allow it, and that team access depends on sharing and the TEAMS switch, while ops always get in.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.bratavio.client.WorkerScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.Test;

/** The management screen, pause and resume, per-worker job switches, team access. */
class MenuTest extends Golems {
    private static final BlockPos WHEAT = new BlockPos(-4, 64, 5);

    /**
     * The tick lets the click reach the worker before the test reads its state.
     */
    private static void button(int id) {
        mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, id);
        game.tick();
    }

    @Test
    void rightClickOpensTheScreenThatClosesWhenTheWorkerIsGone() {
        WorkerGolem worker = deployed();
        player.interactOn(worker, InteractionHand.MAIN_HAND);
        assertInstanceOf(WorkerScreen.class, mc.screen);
        game.tick();
        // Renders one frame and collects its text lines for the checks below.
        List<String> texts = texts(mc.renderFrame(0));
        for (String line : List.of("Worker Golem", "Owner: Player", "Home: 2, 64, 0", "Health: 24 / 24 · Cargo: 0", "Working / looking for work"))
            assertTrue(texts.contains(line), line + " in " + texts);

        // Moving the player away must close the menu on both sides within one tick.
        player.teleportTo(12, 64, 0);
        game.tick();
        assertEquals(player.inventoryMenu, player.containerMenu);
        assertEquals(null, mc.screen);

        player.interactOn(worker, InteractionHand.MAIN_HAND);
        // 100 damage is more than the 24 health shown, so the worker dies and the open menu must
        // close.
        worker.hurt(level.damageSources().fellOutOfWorld(), 100);
        game.tick();
        assertEquals(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void pauseStopsTheWorkerAndResumeLetsItHarvest() {
        WorkerGolem worker = deployed();
        ripeWheat(WHEAT);
        // Fifteen ticks get it moving, so the pause must also stop its navigation.
        game.tick(15); // on its way to the crop
        player.interactOn(worker, InteractionHand.MAIN_HAND);
        button(0);
        assertTrue(worker.paused());
        assertTrue(worker.getNavigation().isDone());
        Vec3 stopped = worker.position();
        assertFalse(harvested(WHEAT, 200));
        // The position is unchanged after 200 paused ticks.
        assertEquals(stopped, worker.position());
        assertEquals("Paused", worker.status());
        // The same button resumes.
        button(0);
        assertTrue(harvested(WHEAT, 400));
    }

    @Test
    void aJobRunsOnlyWhenSwitchedOnForTheWorkerAndTheServer() {
        WorkerGolem worker = deployed();
        ripeWheat(WHEAT);
        player.interactOn(worker, InteractionHand.MAIN_HAND);
        button(10);
        // Only the lowest bit is cleared, and the wheat is then left alone, so bit 0 gates
        // harvesting.
        assertEquals(0b1111110, worker.jobMask());
        assertFalse(harvested(WHEAT, 200));
        button(10);
        // The worker's bit is back on, but the server switch still blocks the job.
        with(WorkerConfig.JOBS[0], false, () -> assertFalse(harvested(WHEAT, 200)));
        assertTrue(harvested(WHEAT, 400));
    }

    @Test
    void theOwnersTeamManagesWhileSharedAndAllowedOpsAlways() {
        WorkerGolem worker = deployed();
        ServerPlayer other = otherPlayer();
        PlayerTeam team = level.getScoreboard().addPlayerTeam("crew");
        try {
            level.getScoreboard().addPlayerToTeam("Player", team);
            level.getScoreboard().addPlayerToTeam("Other", team);
            // Being in the owner's team is not enough before sharing is on.
            assertEquals(InteractionResult.FAIL, other.interactOn(worker, InteractionHand.MAIN_HAND));
            player.interactOn(worker, InteractionHand.MAIN_HAND);
            button(2);
            assertTrue(worker.teamShared());
            other.interactOn(worker, InteractionHand.MAIN_HAND);
            assertInstanceOf(WorkerMenu.class, other.containerMenu);
            // clickMenuButton returns false when the clicker may not share.
            assertFalse(other.containerMenu.clickMenuButton(other, 2)); // only the owner or an op shares
            with(WorkerConfig.TEAMS, false, () -> assertEquals(InteractionResult.FAIL, other.interactOn(worker, InteractionHand.MAIN_HAND)));

            assertTrue(player.containerMenu.clickMenuButton(player, 2)); // the owner stops sharing: the teammate's open menu closes
            assertFalse(worker.teamShared());
            // This tick on the teammate's side is where the server closes its menu.
            other.tick();
            assertEquals(other.inventoryMenu, other.containerMenu);
            game.server().getPlayerList().op(other.getGameProfile());
            other.interactOn(worker, InteractionHand.MAIN_HAND);
            assertInstanceOf(WorkerMenu.class, other.containerMenu);
        } finally {
            // Removes the team, deops and logs out the second player so later tests start clean.
            level.getScoreboard().removePlayerTeam(team);
            game.server().getPlayerList().deop(other.getGameProfile());
            game.server().getPlayerList().remove(other);
        }
    }
}
