/*
 * Game test that stocks a deployed worker golem's home chest with shears, three buckets and five
 * wheat, then places one sheep and two cows. It waits until all three animal jobs are done, then
 * ticks 200 more to check that the cows are not milked again within their cooldown.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.junit.jupiter.api.Test;

/** Animals: sheep shorn, cows milked into buckets (once per cooldown), a breedable pair fed from home. */
class AnimalTest extends Golems {
    @Test
    void workerShearsMilksAndFeeds() {
        assertNotNull(BuiltInRegistries.FLUID.getKey(NeoForgeMod.MILK.get())); // the start enabled NeoForge's milk for tanks
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.SHEARS));
        chest.setItem(1, new ItemStack(Items.BUCKET, 3));
        chest.setItem(2, new ItemStack(Items.WHEAT, 5));
        Sheep sheep = mob(EntityType.SHEEP, -3.5, 4.5);
        Cow first = mob(EntityType.COW, 5.5, 4.5), second = mob(EntityType.COW, 6.5, 5.5);

        // until is bounded by 1000 ticks and is given worker.status() as its failure message. Two
        // milk buckets mean both cows were milked, and one shears in the chest means the shears
        // came back.
        assertTrue(until(1000, () -> sheep.isSheared() && chest.countItem(Items.WHITE_WOOL) >= 1 && chest.countItem(Items.MILK_BUCKET) == 2
                && first.isInLove() && second.isInLove() && chest.countItem(Items.SHEARS) == 1), worker.status());
        // 5 wheat minus one per cow leaves 3.
        assertEquals(3, chest.countItem(Items.WHEAT));
        game.tick(200);
        assertEquals(1, chest.countItem(Items.BUCKET)); // each cow is milked once a cooldown
        assertEquals(2, chest.countItem(Items.MILK_BUCKET));
    }
}
