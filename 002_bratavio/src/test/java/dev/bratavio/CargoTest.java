/*
 * Game tests for a deployed worker golem moving items into its home chest: loose stacks on the
 * ground, a borrowed sword that must go back, and iron ingots it takes to heal. Each test sets up
 * chest slots or loose stacks, then either waits with until for a state or ticks a fixed time and
 * checks counts.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Collecting loose items, cargo and tools going home (and waiting or dropped when it is full), self-repair. */
class CargoTest extends Golems {
    /**
     * Adds the stack as an item entity at y 64 at the given x and z. Callers here ignore the
     * returned entity.
     */
    private static ItemEntity loose(ItemStack stack, double x, double z) {
        ItemEntity item = new ItemEntity(level, x, 64, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    @Test
    void workerCollectsLooseItemsAndCarriesThemHome() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        loose(new ItemStack(Items.COBBLESTONE, 40), 5.5, 3.5);
        loose(new ItemStack(Items.COBBLESTONE, 40), 6.5, 4.5);
        loose(new ItemStack(Items.DIRT, 5), -3.5, -3.5);
        // Two cobblestone stacks of 40 make 80, more than one stack of 64, so the golem first
        // holds exactly 64. It needs more than one trip to deliver all 80 and the 5 dirt.
        assertTrue(until(400, () -> worker.cargoCount() == 64)); // one kind at a time, up to a stack
        assertTrue(until(1000, () -> chest.countItem(Items.COBBLESTONE) == 80 && chest.countItem(Items.DIRT) == 5), worker.status());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(HOME).inflate(12)).isEmpty());
    }

    @Test
    void cargoWaitsWhileHomeIsFullAndToolsAreDropped() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.IRON_SWORD));
        Zombie zombie = mob(EntityType.ZOMBIE, 6.5, 4.5);
        assertTrue(until(300, () -> worker.getMainHandItem().is(Items.IRON_SWORD)));
        // Once the golem holds the sword, every chest slot is filled with 64 stone, so there is no
        // room to return the sword.
        for (int i = 0; i < chest.getContainerSize(); i++) chest.setItem(i, new ItemStack(Items.STONE, 64));
        assertTrue(until(600, () -> !zombie.isAlive() && worker.getMainHandItem().isEmpty()));
        assertTrue(until(20, () -> !level.getEntitiesOfClass(ItemEntity.class, worker.getBoundingBox().inflate(2),
                item -> item.getItem().is(Items.IRON_SWORD)).isEmpty())); // dropped beside it, as home is full

        // The dropped sword is picked up again as a cargo of 1. After 100 more ticks the status
        // must still read "Returning cargo", and only emptying slot 0 lets it deliver.
        assertTrue(until(200, () -> worker.cargoCount() == 1)); // collected again as cargo, it waits at the full home
        game.tick(100);
        assertEquals("Returning cargo", worker.status());
        chest.setItem(0, ItemStack.EMPTY);
        assertTrue(until(200, () -> worker.cargoCount() == 0 && chest.countItem(Items.IRON_SWORD) == 1));
    }

    @Test
    void hurtWorkerWalksHomeForAnIronIngot() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        // Health 13 of 24 is above half, so 100 ticks must leave all 3 ingots.
        worker.setHealth(13);
        game.tick(100);
        assertEquals(3, chest.countItem(Items.IRON_INGOT)); // above half health it does not repair
        // Moved away from home and dropped to 10, below half, the golem must come back and reach
        // the full 24 by using one ingot, leaving 2.
        worker.teleportTo(-4.5, 64, 5.5);
        worker.setHealth(10);
        assertTrue(until(200, () -> worker.getHealth() == 24));
        assertEquals(2, chest.countItem(Items.IRON_INGOT));
    }
}
