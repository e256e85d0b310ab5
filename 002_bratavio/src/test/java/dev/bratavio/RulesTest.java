/*
 * Registers one WorkerAccess.Provider in the static initializer. Only while providing is true, it
 * lets the player named Other manage any worker and forbids work at NEAR. The tests show a worker
 * owned by the second player stopping while that owner is offline or in another dimension, and
 * keeping inside a shrunk world border. Two coworkers do not both go for one crop. A resumed
 * worker already knows a coworker's fishing spot when it first looks for work. A provider can
 * grant managing and veto work at a position.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The owner's presence and reach bound the work, coworkers share an area, access providers of other mods. */
class RulesTest extends Golems {
    private static final BlockPos NEAR = new BlockPos(4, 64, 4), FAR = new BlockPos(8, 64, -5);
    /**
     * Static and shared by every test; only the last test sets it, and it is reset in finally.
     */
    private static boolean providing;

    static {
        WorkerAccess.register(new WorkerAccess.Provider() {
            // Grants managing only to the player named Other, and only while providing.
            @Override public boolean manage(WorkerGolem worker, ServerPlayer actor) { return providing && actor.getGameProfile().getName().equals("Other"); }

            // Refuses work only at NEAR, and only while providing.
            @Override public boolean work(WorkerGolem worker, ServerPlayer owner, BlockPos position) { return !providing || !position.equals(NEAR); }
        });
    }

    @Test
    void workerWorksOnlyForItsOnlineOwnerInItsDimensionAndInsideTheBorder() {
        floorAndChest();
        ServerPlayer other = otherPlayer();
        useOn(other, new ItemStack(BrataVio.FIGURINE.get()), HOME, Direction.EAST);
        WorkerGolem worker = workers().getFirst();
        game.server().getPlayerList().remove(other);
        ripeWheat(NEAR);
        // Twenty ticks give the worker time to notice its owner is gone.
        game.tick(20);
        assertEquals("Owner offline", worker.status());
        assertFalse(harvested(NEAR, 200));
        other = otherPlayer();
        try {
            // Owner online but in the nether: no work in the overworld.
            other.teleportTo(game.server().getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
            assertFalse(harvested(NEAR, 200));
            other.teleportTo(level, 0.5, 64, 0.5, 0, 0);
            assertTrue(harvested(NEAR, 300));

            level.getWorldBorder().setSize(14); // x and z from -7 to 7: FAR is outside
            ripeWheat(FAR);
            ripeWheat(NEAR);
            assertTrue(harvested(NEAR, 300));
            // FAR sits at x 8, outside the border's x range.
            assertFalse(harvested(FAR, 200));
        } finally {
            // Puts the border back to its vanilla default size.
            level.getWorldBorder().setSize(5.9999968E7);
            game.server().getPlayerList().remove(other);
        }
    }

    @Test
    void coworkersDoNotTakeTheSameCrop() {
        floorAndChest();
        // Both workers are deployed from the same face of the same chest.
        for (int i = 0; i < 2; i++) useOn(player, new ItemStack(BrataVio.FIGURINE.get()), HOME, Direction.EAST);
        List<WorkerGolem> workers = workers();
        game.tick(40); // they come to know each other
        Vec3 start = workers.get(1).position();
        ripeWheat(FAR);
        game.tick(30);
        // Thirty ticks after the crop appears, exactly one of the two has moved off its start.
        assertEquals(1, workers.stream().filter(w -> w.position().distanceTo(start) > 1).count()); // one goes, the other stays
        assertTrue(harvested(FAR, 300));
    }

    @Test
    void aResumedWorkerKnowsItsCoworkersAtItsFirstLookForWork() {
        ChestBlockEntity chest = floorAndChest();
        for (int i = 0; i < 2; i++) {
            // A rod in slots 0 and 1, so each worker can borrow one.
            chest.setItem(i, new ItemStack(Items.FISHING_ROD));
            useOn(player, new ItemStack(BrataVio.FIGURINE.get()), HOME, Direction.EAST);
        }
        WorkerGolem fisher = workers().get(0), resumed = workers().get(1);
        player.interactOn(resumed, InteractionHand.MAIN_HAND);
        mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, 0); // pause
        // A single water block gives one fishing spot for two workers.
        level.setBlockAndUpdate(new BlockPos(6, 63, -4), Blocks.WATER.defaultBlockState()); // the only water
        assertTrue(until(400, fisher::fishing), fisher.status());
        until(20, () -> Math.floorMod(resumed.tickCount - resumed.getId(), 20) == 1); // its next look for work comes first
        mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, 0); // resume
        // For 12 ticks after resuming, its status must stay Looking for work, so it never tries
        // the spot the fisher already holds.
        assertFalse(until(12, () -> !resumed.status().equals("Looking for work")), resumed.status());
    }

    @Test
    void providersMayGrantManagingAndAllMustAllowWork() {
        WorkerGolem worker = deployed();
        ServerPlayer other = otherPlayer();
        providing = true;
        try {
            // The second player owns nothing here, yet the provider lets it open the menu.
            other.interactOn(worker, InteractionHand.MAIN_HAND);
            assertInstanceOf(WorkerMenu.class, other.containerMenu);
            ripeWheat(NEAR);
            ripeWheat(FAR);
            assertTrue(harvested(FAR, 400));
            // NEAR is vetoed by the provider even though the owner's own rules allow it.
            assertFalse(harvested(NEAR, 200));
        } finally {
            // Reset in finally so the provider goes quiet for other tests.
            providing = false;
            game.server().getPlayerList().remove(other);
        }
    }
}
