/*
 * Builds small item and fluid networks and checks what reaches the far end after a set number of
 * ticks. line lays the shared layout and returns the target chest. That layout is two pipes of one
 * tier east of a source chest, an extractor facing the chest and a depositor facing the target.
 * Other tests add fittings, a filter, a wireless link or configuration-tool settings, or build
 * their own layout. The last test moves FE from a generator through a battery and a pipe into a
 * furnace.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** Transport pipes, the pipe filter, the wireless link, the configuration tool, the battery. */
class PipeTest extends Works {
    /**
     * Pipe positions one and two blocks east of AT; the source chest is at AT and the target one
     * block east of TO.
     */
    static final BlockPos FROM = AT.east(), TO = AT.east().east();

    /** A chest at AT, two pipes of the tier beside it, a chest after them; an extractor from the first chest, a depositor into the second. */
    static FactoryEntity line(String tier) {
        place(tier + "_transport_pipe", FROM);
        place(tier + "_transport_pipe", TO);
        FactoryEntity chest = place("infused_chest", AT);
        place("infused_chest", TO.east());
        // The extractor sits on FROM's west face, towards the source chest, and the depositor on
        // TO's east face, towards the target.
        use(stack(tier + "_extractor"), FROM, Direction.WEST);
        use(stack(tier + "_depositor"), TO, Direction.EAST);
        // The source holds 10 apples in slot 0 and 10 dirt in slot 1; the chest at TO.east() is
        // returned as the target.
        chest.items.setStackInSlot(0, new ItemStack(Items.APPLE, 10));
        chest.items.setStackInSlot(1, new ItemStack(Items.DIRT, 10));
        return (FactoryEntity) level.getBlockEntity(TO.east());
    }

    @Test
    void fittingsMoveItemsAndFluidsByTheirSettings() {
        FactoryEntity target = line("infused");
        // On the infused tier, exactly one apple has arrived when the first one lands.
        assertTrue(until(21, () -> target.items.getStackInSlot(0).is(Items.APPLE)));
        assertEquals(1, target.items.getStackInSlot(0).getCount(), "one item an operation");
        FactoryEntity upper = place("infused_chest", TO.above());
        // A second depositor on TO's top feeds the upper chest. Button 2 in its menu gives fitting
        // 1 priority 1, and items then go there first.
        use(stack("infused_depositor"), TO, Direction.UP);
        use(ItemStack.EMPTY, TO, Direction.UP); // the menu of the fitting nearest the click
        button(2);
        assertEquals(1, PipeOptions.read(((FactoryEntity) level.getBlockEntity(TO)).pipe.fittings[1], level.registryAccess()).priority);
        assertTrue(until(21, () -> !upper.items.getStackInSlot(0).isEmpty()), "the higher priority first");
        // The same pipes carry fluid too. The tanks under FROM and TO get their own extractor and
        // depositor, and 250 of the 1000 units of water reach the lower tank.
        FactoryEntity tank = place("infused_tank", FROM.below()), other = place("infused_tank", TO.below());
        use(stack("infused_extractor"), FROM, Direction.DOWN);
        use(stack("infused_depositor"), TO, Direction.DOWN);
        tank.fluid.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        assertTrue(until(21, () -> other.fluid.getFluidAmount() == 250));
    }

    @Test
    void stockingAndBatchDepositorsDeliverWhatTheirTemplatesAsk() {
        FactoryEntity target = line("emblazoned");
        // With the apple carried, button 100 makes it the depositor's template. Buttons 8 and 5
        // then stock the target to two apples, so 10 ticks bring exactly two and no dirt.
        use(ItemStack.EMPTY, TO, Direction.EAST);
        player.containerMenu.setCarried(new ItemStack(Items.APPLE));
        button(100);
        player.containerMenu.setCarried(ItemStack.EMPTY);
        button(8);
        button(5); // stock the target to two apples
        game.tick(10);
        assertEquals(2, target.items.getStackInSlot(0).getCount());
        assertTrue(target.items.getStackInSlot(1).isEmpty());
        // Five more ticks deliver one more set of two: 2 + 2 = 4.
        button(5); // complete sets of two apples
        game.tick(5);
        assertEquals(4, target.items.getStackInSlot(0).getCount());
    }

    @Test
    void aFilterOnTheExtractorLetsOnlyItsItemsThrough() {
        FactoryEntity target = line("enderic");
        ItemStack filter = stack("pipe_filter");
        // The filter is set up in its own menu, with dirt as its item and button 0 for blacklist,
        // then fitted on FROM's west face, where the extractor is.
        use(filter);
        player.containerMenu.setCarried(new ItemStack(Items.DIRT));
        button(100);
        player.containerMenu.setCarried(ItemStack.EMPTY);
        button(0); // blacklist
        player.closeContainer();
        use(filter, FROM, Direction.WEST);
        game.tick(4);
        // On the enderic tier all 10 apples pass in 4 ticks, and no dirt reaches slot 1.
        assertEquals(10, target.items.getStackInSlot(0).getCount());
        assertTrue(target.items.getStackInSlot(0).is(Items.APPLE) && target.items.getStackInSlot(1).isEmpty());
    }

    @Test
    void aWirelessLinkCarriesTheNetworkToItsTargetPipe() {
        // This pipe shares no block with FROM, so only the link can join the two networks.
        BlockPos far = new BlockPos(10, 64, 10);
        place("enderic_transport_pipe", FROM);
        place("enderic_transport_pipe", far);
        place("infused_chest", AT).items.setStackInSlot(0, new ItemStack(Items.APPLE, 3));
        FactoryEntity target = place("infused_chest", far.east());
        use(stack("enderic_extractor"), FROM, Direction.WEST);
        use(stack("enderic_depositor"), far, Direction.EAST);
        ItemStack link = stack("wireless_pipe_link");
        // Shift-using the link on the far pipe, then on FROM, joins them; 3 ticks then move all 3
        // apples.
        useShifted(link, far, Direction.UP);
        useShifted(link, FROM, Direction.UP);
        game.tick(3);
        assertEquals(3, target.items.getStackInSlot(0).getCount());
    }

    @Test
    void configurationToolSetsPortRolesAndTheRedstoneRuleAndCopiesThem() {
        FactoryEntity furnace = place("infused_furnace", AT);
        ItemStack tool = stack("configuration_tool");
        use(tool, AT, Direction.UP);
        button(Direction.UP.ordinal());
        button(Direction.UP.ordinal()); // items from above: insert only
        button(104); // work needs a redstone signal
        button(100);
        IItemHandler top = level.getCapability(Capabilities.ItemHandler.BLOCK, AT, Direction.UP);
        // The top face is insert-only: raw iron goes in, and a simulated extract from the same
        // face gives nothing.
        assertTrue(top.insertItem(0, new ItemStack(Items.RAW_IRON), false).isEmpty());
        assertTrue(top.extractItem(0, 1, true).isEmpty());
        assertTrue(!furnace.ports.workAllowed());
        // A redstone block under the furnace gives the signal the rule asks for.
        level.setBlockAndUpdate(AT.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(furnace.ports.workAllowed());
        player.closeContainer();
        FactoryEntity other = place("infused_furnace", TO);
        use(tool, TO, Direction.UP);
        // On the second furnace, buttons 101 and 102 alone give it top mode 2 and redstone rule 1,
        // the settings made on the first furnace.
        button(101);
        button(102);
        assertEquals(2, other.ports.mode(0, Direction.UP));
        assertEquals(1, other.ports.redstone);
    }

    @Test
    void aFacesFluidRoleFollowsTheFluidItDrainsNotTheFirstTank() {
        FactoryEntity atomic = place("atomic_machine", AT);
        use(stack("configuration_tool"), AT, Direction.UP);
        // The face buttons run six to a group, one per face in Direction order, so 3 * 6 plus UP's
        // ordinal is the top face in group 3, the liquid XP group.
        button(3 * 6 + Direction.UP.ordinal());
        button(3 * 6 + Direction.UP.ordinal()); // liquid XP: into the top only
        player.closeContainer();
        IFluidHandler top = level.getCapability(Capabilities.FluidHandler.BLOCK, AT, Direction.UP);
        // Filling the top with liquid XP puts all 100 units in the XP tank; draining the top then
        // yields the 500 units of soup and leaves the XP.
        top.fill(new FluidStack(Liquids.XP.get(), 100), IFluidHandler.FluidAction.EXECUTE);
        atomic.fluid.fill(new FluidStack(Liquids.SOUP.get(), 500), IFluidHandler.FluidAction.EXECUTE);
        assertEquals(500, top.drain(1000, IFluidHandler.FluidAction.EXECUTE).getAmount(), "soup drains by the fluids role");
        assertEquals(100, atomic.xp.getFluidAmount());
    }

    @Test
    void generatorBurnsFuelIntoABatteryWhichHandsItOnThroughPipes() {
        FactoryEntity battery = place("battery", AT);
        FactoryEntity generator = place("generator", AT.west()), chest = place("infused_chest", AT.west().west());
        open(AT.west());
        put(0, new ItemStack(Items.COAL));
        button(0);
        // Ten ticks at the generator's rate of 16 put 160 FE in the battery; the chest on the
        // generator's other side takes none.
        game.tick(10);
        assertEquals(160, battery.energy.getEnergyStored());
        assertEquals(0, chest.energy.getEnergyStored(), "a chest takes no FE");
        assertEquals(1_000_000, battery.energy.getMaxEnergyStored());
        // Menu value 4 is the fuel left: coal's 1600 burn ticks minus the 10 run.
        assertEquals(1590, ((FactoryMenu) player.containerMenu).value(4), "fuel left");
        button(0);
        // A pipe with an extractor facing the battery and a depositor facing the furnace carries
        // the battery's 160 FE to the furnace, leaving the battery and the generator at 0.
        place("infused_transport_pipe", FROM);
        FactoryEntity furnace = place("infused_furnace", FROM.east());
        use(stack("infused_extractor"), FROM, Direction.WEST);
        use(stack("infused_depositor"), FROM, Direction.EAST);
        assertTrue(until(21, () -> furnace.energy.getEnergyStored() == 160));
        assertEquals(0, battery.energy.getEnergyStored());
        assertEquals(0, generator.energy.getEnergyStored());
    }
}
