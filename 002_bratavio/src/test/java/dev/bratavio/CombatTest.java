package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** Combat: a borrowed sword kills hostiles and culls adult animals above the limit, never bees. */
class CombatTest extends Golems {
    @Test
    void workerKillsHostilesAndCullsHerdsAboveTheLimit() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.IRON_SWORD));
        Zombie zombie = mob(EntityType.ZOMBIE, 6.5, 4.5);
        List<Cow> cows = List.of(mob(EntityType.COW, -3.5, 3.5), mob(EntityType.COW, -3.5, 5.5), mob(EntityType.COW, -1.5, 5.5));
        List<Bee> bees = List.of(mob(EntityType.BEE, 5.5, -4.5), mob(EntityType.BEE, 6.5, -4.5), mob(EntityType.BEE, 7.5, -4.5));
        // With a limit of 2 adults, one of the three cows is culled.
        with(WorkerConfig.ADULTS, 2, () -> assertTrue(until(1500, () -> !zombie.isAlive()
                && cows.stream().filter(Cow::isAlive).count() == 2 && chest.countItem(Items.IRON_SWORD) == 1), worker.status()));
        // The bees are never hit, not even once.
        assertTrue(bees.stream().allMatch(bee -> bee.isAlive() && bee.getHealth() == bee.getMaxHealth()));
        // 6 damage a hit (1 + the sword's 5), so 4 hits for the zombie and 2 for the culled cow, each wearing the sword
        ItemStack sword = chest.getItem(0).is(Items.IRON_SWORD) ? chest.getItem(0) : chest.getItem(1);
        assertEquals(6, sword.getDamageValue());
    }
}
