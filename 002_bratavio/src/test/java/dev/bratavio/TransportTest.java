/*
 * Tests the worker figurine's life cycle. Using a blank figurine on a chest or on the ground
 * spawns a worker owned by the user. Shift-using a worker packs it into a figurine whose custom
 * data holds the worker's id, a token and its saved state. A packed figurine deploys only once and
 * only for players allowed to manage that worker. The tests share the player, level and game from
 * Golems, drive play through use and interact calls, and read back entities, statuses and the last
 * chat message.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Deploying on an inventory, on the ground, packing, custody of packed figurines. */
class TransportTest extends Golems {
    /**
     * A fresh figurine with no custom data, so deploying it creates a new worker rather than
     * restoring one.
     */
    private static ItemStack figurine() { return new ItemStack(BrataVio.FIGURINE.get()); }

    /**
     * Returns the live inventory stack, not a copy, so deploying it later consumes the very item
     * packing produced. It returns the first figurine in the 36 main slots, or EMPTY when packing
     * was refused.
     */
    private static ItemStack pack(ServerPlayer owner, WorkerGolem worker) {
        // Shift is held only for this interaction; releasing it afterwards lets later plain
        // interactions open the worker's menu instead of packing.
        owner.setShiftKeyDown(true);
        owner.interactOn(worker, InteractionHand.MAIN_HAND);
        owner.setShiftKeyDown(false);
        for (int i = 0; i < 36; i++) if (owner.getInventory().getItem(i).is(BrataVio.FIGURINE.get())) return owner.getInventory().getItem(i);
        return ItemStack.EMPTY;
    }

    @Test
    void figurineOnChestDeploysAWorkerWithThatHome() {
        floorAndChest();
        ItemStack stack = figurine();
        // CONSUME together with the emptied stack shows the figurine was used up on the chest's
        // east face.
        assertEquals(InteractionResult.CONSUME, useOn(player, stack, HOME, Direction.EAST));
        assertTrue(stack.isEmpty());
        // A still-open inventory menu proves the use did not fall through to the chest's own
        // interaction.
        assertEquals(player.inventoryMenu, player.containerMenu); // the chest did not open
        WorkerGolem worker = workers().getFirst();
        assertEquals(HOME, worker.home());
        assertEquals(player.getUUID(), worker.ownerId());
        // The worker spawns on the clicked east side, at block (3, 64, 0).
        assertEquals(new BlockPos(3, 64, 0), worker.blockPosition());
        // Twenty ticks give the worker time to act; a worker with a home then reports that it is
        // looking for work.
        game.tick(20);
        assertEquals("Looking for work", worker.status());

        // refused with workers switched off, outside the border (no mayInteract) and with no safe spot
        worker.discard();
        // with() sets the switch only while the lambda runs, so the next refusal runs with workers
        // enabled again.
        with(WorkerConfig.ENABLED, false, () -> assertEquals(InteractionResult.FAIL, useOn(player, figurine(), HOME, Direction.EAST)));
        // A border of size 2 leaves HOME outside it; the finally block restores the large size so
        // later tests are not confined.
        level.getWorldBorder().setSize(2);
        try {
            assertEquals(InteractionResult.FAIL, useOn(player, figurine(), HOME, Direction.EAST));
        } finally {
            level.getWorldBorder().setSize(5.9999968E7);
        }
        // Clearing the y=63 floor over a 25 by 25 square leaves neither solid ground nor a spot
        // beside the chest.
        for (BlockPos pos : BlockPos.betweenClosed(-12, 63, -12, 12, 63, 12)) level.removeBlock(pos, false);
        assertEquals(InteractionResult.FAIL, useOn(player, figurine(), HOME, Direction.EAST));
        assertEquals("Leave a safe space beside the inventory or on solid ground.", message());
        // The first worker was discarded, so an empty list shows that none of the three refused
        // uses spawned one.
        assertTrue(workers().isEmpty());
    }

    @Test
    void figurineOnGroundDeploysAnIdleUnassignedWorker() {
        floorAndChest();
        // The top face of a floor block with no inventory behind it, so the worker gets no home.
        useOn(player, figurine(), new BlockPos(-3, 63, 0), Direction.UP);
        WorkerGolem worker = workers().getFirst();
        assertNull(worker.home());
        game.tick(40);
        // After 40 ticks it still stands on the block above the clicked one, because an unassigned
        // worker has nowhere to go.
        assertEquals(new BlockPos(-3, 64, 0), worker.blockPosition());
        assertEquals("Unassigned", worker.status());
    }

    @Test
    void packingGivesAFigurineHoldingTheWorker() {
        WorkerGolem worker = deployed();
        // Name and health are set before packing so the figurine can be checked for both.
        worker.setCustomName(Component.literal("Bob"));
        worker.setHealth(20);
        ItemStack packed = pack(player, worker);
        // The entity leaves the world; from now on the worker exists only as the item's data.
        assertTrue(worker.isRemoved());
        // copyTag reads a copy of the custom data, so these checks cannot alter the stack.
        CompoundTag data = packed.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals(worker.getUUID(), data.getUUID("Worker"));
        assertTrue(data.hasUUID("Token"));
        assertEquals(20, data.getCompound("State").getFloat("Health"));
        assertEquals("Bob", packed.getHoverName().getString());
        // The tooltip summarises health and the owner's name on one line.
        assertTrue(tooltip(packed, false).contains("Health: 20 · Owner: Player"));

        // the menu's "Pack up" button with a full inventory refuses
        WorkerGolem second = deployed();
        // Filling all 36 main slots with stone leaves no room for the figurine that packing would
        // give.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.STONE));
        // Without shift this opens the worker's menu; the button click then goes through the
        // client's game mode with that menu's container id.
        player.interactOn(second, InteractionHand.MAIN_HAND);
        mc.gameMode.handleInventoryButtonClick(player.containerMenu.containerId, 1);
        assertTrue(second.isAlive());
        assertEquals("Make room in your inventory before packing this worker.", message());
    }

    @Test
    void eachPackedFigurineDeploysOnceAndOnlyForItsManagers() {
        ItemStack packed = pack(player, deployed());
        // The copy carries identical custom data, including the same worker id and token.
        ItemStack copy = packed.copy();
        useOn(player, packed, new BlockPos(-3, 63, 0), Direction.UP);
        assertEquals(1, workers().size());
        // The copy names a worker the original has already put back into the world, so it is
        // refused.
        assertEquals(InteractionResult.FAIL, useOn(player, copy, new BlockPos(-3, 63, 3), Direction.UP));
        assertEquals("This worker is already deployed, or its custody record is unavailable.", message());

        // Removing State leaves an otherwise valid record, so only its incompleteness is reported.
        CompoundTag data = copy.get(DataComponents.CUSTOM_DATA).copyTag();
        data.remove("State");
        copy.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        useOn(player, copy, new BlockPos(-3, 63, 3), Direction.UP);
        assertEquals("Incomplete worker custody data.", message());

        // A second player; the finally block removes them so later tests see only the main player.
        ServerPlayer other = otherPlayer();
        try {
            useOn(other, figurine(), new BlockPos(5, 63, 5), Direction.UP);
            // Their worker is found by owner id in a box around them.
            WorkerGolem theirs = level.getEntitiesOfClass(WorkerGolem.class, other.getBoundingBox().inflate(10), w -> other.getUUID().equals(w.ownerId())).getFirst();
            // Copied so the stack no longer belongs to the other player's inventory before the
            // main player uses it.
            ItemStack given = pack(other, theirs).copy();
            useOn(player, given, new BlockPos(-3, 63, 3), Direction.UP);
            assertEquals("You cannot deploy this player's worker.", message());
            // No worker owned by the other player is within 30 blocks, so the refused deployment
            // spawned nothing.
            assertEquals(List.of(), level.getEntitiesOfClass(WorkerGolem.class, other.getBoundingBox().inflate(30), w -> other.getUUID().equals(w.ownerId())));
        } finally {
            game.server().getPlayerList().remove(other);
        }
    }
}
