/*
 * Solar tests. The first charges a shield in the sun compressor, places and picks up a sun with
 * it, then lets an overpowered sun burn and explode within an Access automation policy. The second
 * rings a shielded sun with harvesters fed on soup until the shield breaks.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telsaria.solar.SolarShieldItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

/** The solar farm: the compressor and the shield item, the bare sun, the shielded sun feeding its harvesters. */
class SolarTest extends Works {
    /**
     * The 17 by 17 fire search around this point covers x and z from -16 to 0, so it never reaches
     * AT.
     */
    static final BlockPos SUN = new BlockPos(-8, 64, -8);

    static boolean fireNear() {
        for (BlockPos pos : BlockPos.betweenClosed(SUN.offset(-8, 0, -8), SUN.offset(8, 0, 8))) if (level.getBlockState(pos).is(Blocks.FIRE)) return true;
        return false;
    }

    @Test
    void compressorChargesTheShieldItemWhichPlacesAndPicksUpASunThatBurnsAndExplodesWithinItsOwnersRights() {
        FactoryEntity compressor = place("sun_compressor", AT);
        open(AT);
        put(0, stack("solar_shield"));
        put(1, crystal());
        player.experienceLevel = 10;
        supply(AT, 1000, 0);
        level.getCapability(Capabilities.FluidHandler.BLOCK, AT, Direction.UP).fill(new FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE);
        // Button 0 starts the charge once every input is in: the shield in slot 0, the crystal in
        // slot 1, level 10, 1000 FE and 1000 lava.
        button(0);
        assertTrue(until(25, () -> SolarShieldItem.power(compressor.items.getStackInSlot(0)) == 1));
        player.closeContainer();
        // The charged shield, taken out of slot 0, places the sun at SUN itself with power 1.
        useShifted(compressor.items.extractItem(0, 1, false), SUN, Direction.UP);
        assertEquals(1, ((FactoryEntity) level.getBlockEntity(SUN)).solar.power);
        ItemStack shield = stack("solar_shield");
        // A fresh shield used on the sun picks it up: the block turns to air and the held shield
        // carries power 1.
        use(shield, SUN, Direction.UP);
        assertTrue(level.getBlockState(SUN).isAir());
        assertEquals(1, SolarShieldItem.power(player.getMainHandItem()));

        for (BlockPos pos : BlockPos.betweenClosed(SUN.offset(-8, -1, -8), SUN.offset(8, -1, 8))) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        BlockPos kept = SUN.offset(0, -1, 2);
        // The policy refuses only two targets, the stone at kept and the player's block, so every
        // other block stays open to the sun.
        Access.AutomationPolicy rights = (owner, world, source, target) -> !target.equals(kept) && !target.equals(player.blockPosition());
        Access.registerAutomation(rights);
        try {
            useShifted(player.getMainHandItem(), SUN, Direction.UP);
            ((FactoryEntity) level.getBlockEntity(SUN)).solar.power = 64;
            assertTrue(until(95, SolarTest::fireNear));
            assertTrue(until(100, () -> level.getBlockState(SUN).isAir()), "exploded after 100 unstable ticks");
            // The explosion cleared the unprotected stone at (0, -1, 1) but left kept, which the
            // policy refuses, and the player took no damage.
            assertTrue(level.getBlockState(SUN.offset(0, -1, 1)).isAir());
            assertTrue(level.getBlockState(kept).is(Blocks.STONE));
            assertEquals(player.getMaxHealth(), player.getHealth());
        } finally {
            // Unregistering in finally keeps the policy out of later tests even when an assertion
            // fails.
            Access.unregisterAutomation(rights);
        }
    }

    @Test
    void aShieldedSunFeedsItsHarvestersOnSoupThenHeatsAndBreaksWhenTheyAreFull() {
        BlockPos center = AT.above(3);
        // With center = AT.above(3) = (3, 67, 3), the cube spans y 66 to 68. Its bottom middle (3,
        // 66, 3) becomes the control and the rest become harvesters until the middle is cleared
        // below.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1)))
            level.setBlockAndUpdate(pos, TelsaRia.MACHINES.get(pos.equals(center.below()) ? "solar_farm_control" : "solar_harvester").get().defaultBlockState());
        level.setBlockAndUpdate(center.below(2), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(center, Blocks.AIR.defaultBlockState());
        ItemStack shield = stack("solar_shield");
        SolarShieldItem.power(shield, 15);
        FactoryEntity sun = place(shield, center), control = (FactoryEntity) level.getBlockEntity(center.below());
        assertEquals(15, sun.solar.power);
        control.solar.fluidPort().fill(new FluidStack(Liquids.SOUP.get(), 1000), IFluidHandler.FluidAction.EXECUTE);
        // The test waits up to 45 ticks for the harvester above the sun to receive energy from
        // burnt soup.
        assertTrue(until(45, () -> ((FactoryEntity) level.getBlockEntity(center.above())).energy.getEnergyStored() > 0));
        assertEquals(6, sun.solar.faces);
        assertTrue(control.fluid.getFluidAmount() < 1000, "soup burnt");
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1)))
            ((FactoryEntity) level.getBlockEntity(pos)).energy.receiveEnergy(100_000, false);
        assertTrue(until(200, () -> level.getBlockState(center.above()).getValue(FactoryBlock.HEAT) == 2));
        assertTrue(until(500, () -> level.getBlockState(center).is(TelsaRia.MACHINES.get("miniature_sun").get())), "the shield broke");
    }
}
