/*
 * Exercises the crafting features on a live server. Pattern cards are encoded through their own
 * menu by card, read back with Pattern.read, and loaded into an autocrafter built by autocrafter.
 * They are then run through the crafter's menu, a stocking depositor or a bound network monitor.
 * Each helper acts on whatever menu the shared player has open, so the order of use, button and
 * close calls matters. card closes its menu before returning, so the caller starts from the
 * player's own inventory menu.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.daldalor.crafting.CraftingStations;
import dev.telsaria.crafting.MachineLeases;
import dev.telsaria.crafting.Pattern;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Recipe Tree at the connected crafting table, pattern cards, the autocrafter, the network monitor. */
class CraftTest extends Works {
    /** A pattern card the player encodes in its menu: the carried input set into the grid cells, then the card's buttons pressed. */
    static ItemStack card(ItemStack input, int[] cells, int... buttons) {
        // Using the fresh card opens its encoding menu as the player's containerMenu, which every
        // button call below acts on.
        ItemStack card = stack("pattern_card");
        use(card);
        player.containerMenu.setCarried(input);
        // The input stays carried while the cells are pressed, so the one carried stack marks
        // every listed cell.
        for (int cell : cells) button(10 + cell);
        player.containerMenu.setCarried(ItemStack.EMPTY);
        for (int id : buttons) button(id);
        // Closing here leaves the player's inventory menu open for the caller's next use or open
        // call.
        player.closeContainer();
        return card;
    }

    /**
     * Cells of a three-wide grid, counted row by row: ONE is the top-left cell, and SQUARE is the
     * top-left 2×2, with 0 and 1 in the first row and 3 and 4 in the second.
     */
    static final int[] ONE = {0}, SQUARE = {0, 1, 3, 4};

    /** An autocrafter at AT holding the cards, a chest of logs beside it, paid for its work. */
    static FactoryEntity autocrafter(ItemStack... cards) {
        FactoryEntity crafter = place("infused_autocrafter", AT);
        // The storage chest is on the west side with two oak logs in slot 0; the tests read that
        // slot to see escrow taken and returned.
        place("infused_chest", AT.west()).items.setStackInSlot(0, new ItemStack(Items.OAK_LOG, 2));
        // Cards fill the crafter's slots from 0 in the order given.
        for (int n = 0; n < cards.length; n++) crafter.items.setStackInSlot(n, cards[n]);
        supply(AT, 10_000, 1000);
        return crafter;
    }

    @Test
    void patternCardsEncodeACraftOrAManualProcessWithItsMachineAndFaces() {
        // A single log in cell 0 with no buttons pressed reads as a plain crafting recipe whose
        // first output is four planks.
        Pattern planks = Pattern.read(card(new ItemStack(Items.OAK_LOG), ONE), level.registryAccess());
        assertTrue(planks.outputs.getFirst().is(Items.OAK_PLANKS) && planks.outputs.getFirst().getCount() == 4, "the recipe's output");
        place("infused_furnace", AT);
        // With buttons 0 and 1 pressed, the card reads back as manual. Shift-using it on the
        // furnace's east face records the machine, the dimension and EAST as the input side. The
        // output side reads UP although nothing here sets it.
        ItemStack card = card(new ItemStack(Items.RAW_IRON), ONE, 0, 1);
        useShifted(card, AT, Direction.EAST);
        Pattern process = Pattern.read(card, level.registryAccess());
        assertTrue(process.manual && AT.equals(process.machine) && process.dimension.equals("minecraft:overworld"));
        assertEquals(Direction.EAST, process.inputSide);
        assertEquals(Direction.UP, process.outputSide);
    }

    @Test
    void autocrafterPlansOverItsCardsAndStorageEscrowsCraftsAndReturnsTheResult() {
        // The two cards chain: one log gives four planks, and four planks in SQUARE give a
        // crafting table, so the request plans as two steps.
        FactoryEntity crafter = autocrafter(card(new ItemStack(Items.OAK_LOG), ONE), card(new ItemStack(Items.OAK_PLANKS), SQUARE));
        open(AT);
        button(11);
        assertEquals(2, crafter.crafting.jobs.getFirst().steps.size());
        FactoryEntity chest = (FactoryEntity) level.getBlockEntity(AT.west());
        // Planning moves the single log the two steps need into escrow, leaving one of the chest's
        // two.
        assertEquals(1, chest.items.getStackInSlot(0).getCount(), "one log in escrow");
        assertTrue(until(30, () -> crafter.crafting.jobs.isEmpty()));
        assertEquals("Complete", crafter.crafting.status);
        // The crafting table lands in slot 1, beside the remaining log in slot 0.
        assertTrue(chest.items.getStackInSlot(1).is(Items.CRAFTING_TABLE));
        // Two crafts at one point each cost 40 of the 1000 units supplied. That is 20 units a
        // point, matching the 40-unit, two-point supply in the grinder cost test.
        assertEquals(960, crafter.xp.getFluidAmount(), "a point for each craft");
    }

    @Test
    void autocrafterDispatchesAProcessToAPipedMachineUnderALease() {
        place("energetic_furnace", AT.east().east());
        // Only button 0 is pressed here; shift-using the card on the top face binds it to the
        // furnace two blocks east.
        ItemStack card = card(new ItemStack(Items.RAW_IRON), ONE, 0);
        useShifted(card, AT.east().east(), Direction.UP);
        Pattern pattern = Pattern.read(card, level.registryAccess());
        // The read pattern is edited in memory, then written back onto the card, so the crafter
        // works from the iron ingot output and the DOWN output side.
        pattern.outputs.set(0, new ItemStack(Items.IRON_INGOT));
        pattern.outputSide = Direction.DOWN;
        pattern.write(card, level.registryAccess());
        FactoryEntity crafter = autocrafter(card);
        FactoryEntity furnace = (FactoryEntity) level.getBlockEntity(AT.east().east());
        // This pipe, on the block between them, is the only link from the crafter to the furnace.
        place("infused_transport_pipe", AT.east());
        FactoryEntity chest = (FactoryEntity) level.getBlockEntity(AT.west());
        // Replaces the chest's two logs with the raw iron the process takes.
        chest.items.setStackInSlot(0, new ItemStack(Items.RAW_IRON));
        open(AT.east().east());
        // The furnace is readied through its own screen: a crystal in slot 8, the player at level
        // 30, FE supplied, then button 0.
        put(8, crystal());
        player.experienceLevel = 30;
        supply(AT.east().east(), 1000, 0);
        button(0);
        player.closeContainer();
        open(AT);
        button(10);
        assertTrue(until(9, () -> !furnace.items.getStackInSlot(0).isEmpty()), "dispatched");
        // While the raw iron sits in the furnace, the server-wide lease for the furnace's global
        // position names the running job's id as its owner.
        assertEquals(crafter.crafting.jobs.getFirst().id, MachineLeases.get(game.server()).owner(GlobalPos.of(level.dimension(), furnace.getBlockPos())));
        assertTrue(until(60, () -> crafter.crafting.jobs.isEmpty()));
        // The ingot returns to the storage chest's slot 0, where the raw iron was taken from.
        assertTrue(chest.items.getStackInSlot(0).is(Items.IRON_INGOT));
    }

    @Test
    void anEndericStockingDepositorAsksAnAutocrafterBesideItsNetworkForWhatItsTargetLacks() {
        // This crafter knows only the log-to-planks card, so the four planks the depositor's
        // target lacks are planned from the storage's logs.
        FactoryEntity crafter = autocrafter(card(new ItemStack(Items.OAK_LOG), ONE));
        place("enderic_transport_pipe", AT.east());
        place("infused_chest", AT.east().east());
        // The depositor is fitted on the pipe's east face, towards the chest; using that face
        // again with an empty hand opens its menu.
        use(stack("enderic_depositor"), AT.east(), Direction.EAST);
        use(ItemStack.EMPTY, AT.east(), Direction.EAST);
        player.containerMenu.setCarried(new ItemStack(Items.OAK_PLANKS));
        // Button 100 takes the carried planks as the depositor's template.
        button(100);
        player.containerMenu.setCarried(ItemStack.EMPTY);
        for (int id : new int[] {8, 8, 8, 5, 11}) button(id); // stock four planks, craft what is missing
        assertTrue(until(3, () -> !crafter.crafting.jobs.isEmpty()));
        assertEquals(4, crafter.crafting.jobs.getFirst().requested.getCount());
        FactoryEntity storage = (FactoryEntity) level.getBlockEntity(AT.west());
        assertTrue(until(30, () -> crafter.crafting.jobs.isEmpty()));
        game.tick(10);
        // Once the job ends, ten more ticks start no new job: the four crafted planks sit in the
        // crafter's storage at slot 1 and are not requested again.
        assertTrue(crafter.crafting.jobs.isEmpty(), "the stored planks are not asked for again");
        assertEquals(4, storage.items.getStackInSlot(1).getCount());
    }

    @Test
    void networkMonitorBoundToAnAutocrafterRequestsCancelsAndStartsIt() {
        FactoryEntity crafter = autocrafter(card(new ItemStack(Items.OAK_LOG), ONE));
        ItemStack monitor = stack("network_monitor");
        // Shift-using the monitor on the crafter binds it; a plain use then opens a MonitorMenu,
        // whose data slots the asserts read.
        useShifted(monitor, AT, Direction.UP);
        use(monitor);
        MonitorMenu menu = assertInstanceOf(MonitorMenu.class, player.containerMenu);
        button(91);
        assertEquals(0, menu.data.get(1), "stopped");
        button(0);
        assertEquals(1, menu.data.get(0));
        // After buttons 90 and 91 the job ends cancelled, and its escrowed log is handed back, so
        // the chest holds both logs again.
        button(90);
        button(91);
        assertTrue(until(10, () -> crafter.crafting.jobs.isEmpty()));
        assertEquals("Cancelled; escrow returned", crafter.crafting.status);
        assertEquals(2, ((FactoryEntity) level.getBlockEntity(AT.west())).items.getStackInSlot(0).getCount());
    }

    @Test
    void recipeTreeFindsTheConnectedCraftingTablesGridAndStorage() {
        place("infused_connected_crafting_table", AT);
        place("infused_chest", AT.west());
        open(AT);
        CraftingStations.Station station = CraftingStations.find(player.containerMenu, player);
        // The connected table reports a grid three wide and a 54-slot storage from the chest
        // beside it. Its first input is a vanilla CraftingContainer.
        assertEquals(3, station.width());
        assertEquals(54, station.storage().size());
        assertTrue(station.inputs().getFirst().container instanceof net.minecraft.world.inventory.CraftingContainer);
    }
}
