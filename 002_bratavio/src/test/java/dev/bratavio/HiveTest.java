/*
 * Sets up beehives at honey level 5, two with a campfire two blocks below and one without. With a
 * glass bottle and shears in the chest, the test ticks until one honey bottle, three honeycomb and
 * the shears are home. Only the smoked hives are emptied, and the shears wear once. The second
 * test installs a WorkerHooks hive-drop hook through a reflective proxy that returns two honey
 * bottles. It checks that shearing yields those bottles and no comb, then puts back a hook that
 * gives three honeycomb.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** Full hives over campfire smoke harvested with shears or a bottle, the hive drops replaced through WorkerHooks. */
class HiveTest extends Golems {
    /**
     * Both hives hang at y 66, two above the floor-level campfires.
     */
    private static final BlockPos NEAR = new BlockPos(5, 66, 3), FAR = new BlockPos(-3, 66, 3);

    private static void smokedFullHive(BlockPos hive) {
        // The campfire sits at y 64, leaving air at y 65 between it and the hive.
        level.setBlockAndUpdate(hive.offset(0, -2, 0), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(hive, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
    }

    @Test
    void workerBottlesOneHiveAndShearsTheOther() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.GLASS_BOTTLE));
        chest.setItem(1, new ItemStack(Items.SHEARS));
        smokedFullHive(NEAR);
        smokedFullHive(FAR);
        level.setBlockAndUpdate(new BlockPos(6, 66, -4), Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5)); // no smoke

        // One hive bottled gives one honey bottle and the other sheared gives three comb, which
        // together empty both smoked hives.
        assertTrue(until(1000, () -> chest.countItem(Items.HONEY_BOTTLE) == 1 && chest.countItem(Items.HONEYCOMB) == 3 && chest.countItem(Items.SHEARS) == 1),
                worker.status());
        assertEquals(0, chest.countItem(Items.GLASS_BOTTLE));
        assertEquals(0, level.getBlockState(NEAR).getValue(BeehiveBlock.HONEY_LEVEL));
        assertEquals(0, level.getBlockState(FAR).getValue(BeehiveBlock.HONEY_LEVEL));
        // The unsmoked hive keeps its full honey level.
        assertEquals(5, level.getBlockState(new BlockPos(6, 66, -4)).getValue(BeehiveBlock.HONEY_LEVEL));
        assertEquals(1, chest.getItem(1).getDamageValue());
        // hurt returns false when the damage is not taken.
        assertFalse(worker.hurt(level.damageSources().source(DamageTypes.CAMPFIRE), 4)); // its campfires do not hurt it
    }

    @Test
    void anotherModsHookReplacesTheHiveDrops() throws ReflectiveOperationException {
        // installed as wild_works installs its bloom wax: a proxy of WorkerHooks$HiveDrops handed to hiveDrops by reflection
        Class<?> type = Class.forName("dev.bratavio.WorkerHooks$HiveDrops");
        // Every call on the proxy returns the same two-bottle list, whatever its arguments.
        Object wax = Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
                (self, method, args) -> List.of(new ItemStack(Items.HONEY_BOTTLE, 2)));
        // hiveDrops is static, hence the null receiver.
        Class.forName("dev.bratavio.WorkerHooks").getMethod("hiveDrops", type).invoke(null, wax);
        try {
            deployed();
            ChestBlockEntity chest = chest();
            chest.setItem(0, new ItemStack(Items.SHEARS));
            smokedFullHive(NEAR);
            assertTrue(until(600, () -> chest.countItem(Items.HONEY_BOTTLE) == 2));
            assertEquals(0, chest.countItem(Items.HONEYCOMB));
        } finally {
            // Restores a three-honeycomb hook, the yield the first test counts on, whatever order
            // the tests run in.
            WorkerHooks.hiveDrops((l, p, b, t, w) -> List.of(new ItemStack(Items.HONEYCOMB, 3)));
        }
    }
}
