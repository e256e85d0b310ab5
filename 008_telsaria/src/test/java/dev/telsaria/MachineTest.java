/*
 * Runs each processing machine through its own screen. The test places it, supplies FE and liquid
 * XP with supply, fills slots with put, presses a button to start it, then ticks the server until
 * the expected output appears. The furnace and grinder tests check exact costs and timing: costs
 * come from the machine's liquid XP tank first, then from the crystal owner's points.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/** The processing machines, started from their screens, paying XP and FE for their work. */
class MachineTest extends Works {
    @Test
    void furnaceSmeltsInItsTiersLanesAtTheCrystalOwnersLevelAndPaysOnTheFinishingTick() {
        FactoryEntity furnace = place("energetic_furnace", AT);
        open(AT);
        for (int lane = 0; lane < 3; lane++) put(lane, new ItemStack(Items.RAW_IRON));
        put(8, crystal());
        player.experienceLevel = 30; // 1395 points; energetic: 16 work a tick and 2 a level, 2000 a smelt
        supply(AT, 64, 0);
        button(0);
        // At 16 + 2×30 = 76 work a tick, 26 ticks reach 1976, short of 2000; the 27th tick reaches
        // 2052 and finishes both lanes at once.
        game.tick(26);
        assertTrue(furnace.items.getStackInSlot(4).isEmpty());
        game.tick();
        // Lanes 0 and 1 output to slots 4 and 5; the raw iron in lane 2 is not smelted, since this
        // tier runs two lanes.
        assertTrue(furnace.items.getStackInSlot(4).is(Items.IRON_INGOT) && furnace.items.getStackInSlot(5).is(Items.IRON_INGOT));
        assertTrue(furnace.items.getStackInSlot(6).isEmpty(), "two lanes at this tier");
        // Each finished smelt costs one point, so 1395 becomes 1393 only on the finishing tick.
        // The 64 FE supplied is spent down to 0.
        assertEquals(1393, PowerCrystal.xp(player));
        assertEquals(0, furnace.energy.getEnergyStored());
    }

    @Test
    void quarryMinesTheAreaAheadLayerByLayerAndEmptiesItsBufferIntoANeighbour() {
        FactoryEntity quarry = place("quarry", AT); // faces north, away from the player
        FactoryEntity chest = place("infused_chest", AT.east());
        // The stone is one block down and one ahead; the gravel is two down and two ahead, so each
        // lies in a different layer.
        level.setBlockAndUpdate(AT.offset(0, -1, -1), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(AT.offset(0, -2, -2), Blocks.GRAVEL.defaultBlockState());
        supply(AT, 1000, 1000);
        open(AT);
        button(0);
        // Mined blocks reach the east chest in mining order: stone in slot 0 first, then gravel in
        // slot 1 once the quarry reaches the next layer.
        assertTrue(until(30, () -> chest.items.getStackInSlot(0).is(Items.STONE)));
        assertTrue(level.getBlockState(AT.offset(0, -1, -1)).isAir());
        assertTrue(until(30, () -> chest.items.getStackInSlot(1).is(Items.GRAVEL)), "the next layer");
        // Two blocks mined cost 40 of the 1000 units of liquid XP, one point each at 20 units a
        // point.
        assertEquals(960, quarry.xp.getFluidAmount());
    }

    @Test
    void collectorMovesItemsInFrontIntoANeighbouringInventory() {
        place("item_collector", AT);
        FactoryEntity chest = place("infused_chest", AT.east());
        // The apples lie 1.5 blocks north of the collector's centre, the side it faces when
        // placed.
        ItemEntity item = new ItemEntity(level, AT.getX() + .5, AT.getY(), AT.getZ() - 1.5, new ItemStack(Items.APPLE, 2));
        level.addFreshEntity(item);
        supply(AT, 1000, 1000);
        open(AT);
        button(0);
        // Both apples reach the chest's slot 0, and the item entity is removed.
        assertTrue(until(20, () -> chest.items.getStackInSlot(0).getCount() == 2));
        assertTrue(item.isRemoved());
    }

    @Test
    void pumpDrainsTheFarthestSourceSparesRenewableWaterAndPushesItOut() {
        BlockPos pump = AT.above(2);
        place("pump", pump);
        FactoryEntity tank = place("infused_tank", pump.east());
        // Three water sources run east in the row under the pump, at x offsets 0, 1 and 2.
        for (int x = 0; x < 3; x++) level.setBlockAndUpdate(pump.offset(x, -1, 0), Blocks.WATER.defaultBlockState());
        supply(pump, 1000, 1000);
        open(pump);
        button(0);
        // The first 1000 units come from the source two blocks east, while the block right under
        // the pump is still a source.
        assertTrue(until(30, () -> tank.fluid.getFluidAmount() == 1000));
        assertTrue(level.getBlockState(pump.offset(2, -1, 0)).isAir(), "the farthest first");
        assertTrue(level.getFluidState(pump.below()).isSource());
        // Builds a 3×3 pool of water over stone under the pump, so each of its blocks has solid
        // ground below and sources beside it.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            level.setBlockAndUpdate(pump.below(2).offset(x, 0, z), Blocks.STONE.defaultBlockState());
            level.setBlockAndUpdate(pump.below().offset(x, 0, z), Blocks.WATER.defaultBlockState());
        }
        assertTrue(until(30, () -> tank.fluid.getFluidAmount() == 2000));
        // After another 1000 units are pumped, the pool block at offset (1, 0, 1) is a source
        // again.
        assertTrue(level.getFluidState(pump.below().offset(1, 0, 1)).isSource(), "a source between sources over stone refills");
    }

    @Test
    void lifeDrainerHurtsHostilesAndStoresTheirHealthAsLiquidXp() {
        FactoryEntity drainer = place("life_drainer", AT);
        Zombie zombie = mob(EntityType.ZOMBIE, 6.5, 3.5);
        supply(AT, 1000, 0);
        open(AT);
        put(0, crystal()); // its tank is for what it drains: the owner pays
        player.experienceLevel = 10;
        button(0);
        // The first hurt leaves the zombie at 18 of its 20 health, and the 2 health taken shows up
        // as 40 units in the drainer's tank.
        assertTrue(until(25, () -> zombie.getHealth() < zombie.getMaxHealth()));
        assertEquals(18, zombie.getHealth());
        assertEquals(40, drainer.fluid.getFluidAmount());
    }

    @Test
    void phaseTransformerLiquefiesAndSolidifiesByItsButton() {
        FactoryEntity phase = place("phase_transformer", AT);
        supply(AT, 1000, 0);
        open(AT);
        put(0, new ItemStack(Items.COBBLESTONE));
        put(2, crystal());
        player.experienceLevel = 10;
        // Button 13 switches the direction. Before the start, cobblestone melts into 1000 units of
        // lava; pressed again, the lava sets into stone in slot 1 and the tank empties.
        button(13);
        button(0);
        assertTrue(until(45, () -> phase.fluid.getFluidAmount() == 1000));
        assertTrue(phase.fluid.getFluid().getFluid().isSame(Fluids.LAVA) && phase.items.getStackInSlot(0).isEmpty());
        button(13);
        assertTrue(until(45, () -> phase.items.getStackInSlot(1).is(Items.STONE)));
        assertEquals(0, phase.fluid.getFluidAmount());
    }

    @Test
    void atomicMachineLearnsWhatItDissolvesAndRebuildsTheSelectedItemFromSoup() {
        FactoryEntity atomic = place("atomic_machine", AT);
        supply(AT, 100_000, 0);
        open(AT);
        // Dissolving one coal from slot 1 yields 16 units of soup and adds coal to the learned
        // list.
        put(1, new ItemStack(Items.COAL));
        button(1);
        assertTrue(until(25, () -> atomic.fluid.getFluidAmount() == 16));
        assertEquals(java.util.List.of("minecraft:coal"), atomic.atomic.learned);
        // After buttons 3, 100 and 2, coal is rebuilt into slot 2, using all 16 units of soup.
        button(3);
        button(100);
        button(2);
        assertTrue(until(25, () -> atomic.items.getStackInSlot(2).is(Items.COAL)));
        assertEquals(0, atomic.fluid.getFluidAmount());
    }

    @Test
    void costsTakeTheTanksPointsThenTheCrystalOwnersOrNothingAndACrystalDoublesTheSpeed() {
        FactoryEntity grinder = place("grinding_machine", AT);
        supply(AT, 1000, 40); // 2 points of liquid XP
        open(AT);
        put(0, new ItemStack(Items.GRAVEL));
        put(2, crystal());
        button(0);
        // The grinder's cost is set to 3 points within this block only. The tank holds 2 and the
        // owner has none, so 30 ticks make no progress.
        with(Config.MACHINE_XP.get(TelsaRia.Kind.GRINDER), 3, () -> {
            game.tick(30);
            assertEquals(0, grinder.progress, "a point short");
            player.giveExperiencePoints(1);
            // One more point makes 3: the tank's 2 and the owner's 1 are both spent, leaving 0 in
            // each.
            assertTrue(until(21, () -> grinder.items.getStackInSlot(1).is(Items.FLINT)));
            assertEquals(0, grinder.xp.getFluidAmount());
            assertEquals(0, PowerCrystal.xp(player));
        });
    }

    @Test
    void grindingMachineGrindsByItsRecipes() {
        FactoryEntity grinder = place("grinding_machine", AT);
        supply(AT, 1000, 1000);
        open(AT);
        put(0, new ItemStack(Items.GRAVEL, 2));
        button(0);
        // Each gravel grinds into one flint, so the two gravel fill slot 1 with two.
        assertTrue(until(90, () -> grinder.items.getStackInSlot(1).getCount() == 2));
        assertTrue(grinder.items.getStackInSlot(1).is(Items.FLINT));
    }
}
