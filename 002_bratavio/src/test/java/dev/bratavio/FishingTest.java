package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.junit.jupiter.api.Test;

/** Fishing with a borrowed rod from a bank, the catch going home; treasure only out of open water. */
class FishingTest extends Golems {
    /**
     * The fishing rod is left out as junk can give one too.
     */
    private static final Set<Item> TREASURE = Set.of(Items.NAME_TAG, Items.SADDLE, Items.BOW, Items.BOOK, Items.NAUTILUS_SHELL);

    /** Source water 5 by 5 (x 4..8, z -6..-2), one or two deep, its top at y 63. */
    private static void pool(int depth) {
        // Depth 1 fills y 63 only; depth 2 fills y 62 and 63.
        for (BlockPos pos : BlockPos.betweenClosed(4, 64 - depth, -6, 8, 63, -2)) level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
    }

    @Test
    void workerFishesAndBringsTheCatchHome() {
        WorkerGolem worker = deployed();
        ChestBlockEntity chest = chest();
        chest.setItem(0, new ItemStack(Items.FISHING_ROD));
        pool(1);
        // A wait of 40 with a variation of 1 makes the bite come quickly.
        with(WorkerConfig.WAIT, 40, () -> with(WorkerConfig.VARIATION, 1, () -> {
            assertTrue(until(400, worker::fishing), worker.status());
            // The hook is in and the worker holds a single catch.
            assertTrue(until(100, () -> !worker.fishing() && worker.cargoCount() == 1));
            assertTrue(until(300, () -> !worker.fishing() && chest.countItem(Items.FISHING_ROD) >= 1 && chest.getItem(1).getCount() == 1));
        }));
        assertTrue(chest.getItem(0).getDamageValue() == 1 || chest.getItem(1).getDamageValue() == 1); // the rod wore once
    }

    @Test
    void workerFishesFromTheShoreOfALake() {
        WorkerGolem worker = deployed();
        chest().setItem(0, new ItemStack(Items.FISHING_ROD));
        // water over the north of the work area: the first rows scanned are out of reach of a bank
        for (BlockPos pos : BlockPos.betweenClosed(-5, 63, -7, 9, 63, -2)) level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
        assertTrue(until(400, worker::fishing), worker.status());
    }

    @Test
    void treasureComesOnlyOutOfOpenWater() {
        WorkerGolem worker = deployed();
        pool(1);
        // One layer of water fails the open-water test, two layers pass it; the pool is 5 by 5
        // either way.
        assertFalse(rolls(worker).stream().anyMatch(stack -> TREASURE.contains(stack.getItem())));
        pool(2);
        assertTrue(rolls(worker).stream().anyMatch(stack -> TREASURE.contains(stack.getItem())));
    }

    // 300 catches for a bobber in the middle of the pool, with Luck of the Sea III's luck
    private static List<ItemStack> rolls(WorkerGolem worker) {
        // The bobber sits in the middle of the pool, at x 6, z -4.
        GolemFishingBobber hook = new GolemFishingBobber(worker, new BlockPos(6, 63, -4));
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, hook.position())
                .withParameter(LootContextParams.TOOL, new ItemStack(Items.FISHING_ROD)).withParameter(LootContextParams.THIS_ENTITY, hook)
                .withLuck(3).create(LootContextParamSets.FISHING);
        List<ItemStack> caught = new ArrayList<>();
        for (int i = 0; i < 300; i++) caught.addAll(game.server().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(params));
        return caught;
    }
}
