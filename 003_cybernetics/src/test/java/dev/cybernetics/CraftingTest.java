/*
 * Tests crafting in the player's 2x2 grid. Modules fit into a shell and come back out, a shell
 * fits onto plain armour of its slot and off again, unfitting combinations give no output, and a
 * data-pack upgrade raises a shell's tier. Items are placed with putInGrid and the result is taken
 * from output slot 0 with take().
 */
package dev.cybernetics;

import static dev.cybernetics.ShellTest.carried;
import static dev.cybernetics.ShellTest.host;
import static dev.cybernetics.ShellTest.module;
import static dev.cybernetics.ShellTest.piece;
import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.inventory.ClickType.PICKUP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Crafting in the player's 2x2 grid: the fitting recipe and a data-pack upgrade recipe. */
class CraftingTest extends StandInGameTest {
    /**
     * Inventory menu slot 0 is the crafting output and slots 1 to 4 are the grid.
     */
    static ItemStack grid(int slot) {
        return player.inventoryMenu.getSlot(slot).getItem();
    }

    /**
     * Picks the output up onto the cursor, then clears the cursor so the next take starts empty.
     */
    static ItemStack take() {
        click(0, 0, PICKUP);
        ItemStack out = carried();
        player.containerMenu.setCarried(ItemStack.EMPTY);
        return out;
    }

    @Test
    void aModuleCraftsIntoAShellAndAShellAloneGivesOneBack() {
        putInGrid(1, host(piece(2, HEAD), "sensor"));
        putInGrid(2, module("mining_torch"));
        ItemStack fitted = take();
        assertTrue(ItemStack.isSameItem(piece(2, HEAD), fitted));
        // The shell now holds two modules: sensor and mining_torch.
        assertEquals(2, Modules.contents(fitted).size());
        // Both inputs are consumed by the craft.
        assertTrue(grid(1).isEmpty() && grid(2).isEmpty());

        putInGrid(3, fitted);
        // A fitted shell alone in the grid crafts into a shell with one module fewer.
        ItemStack shell = take();
        assertTrue(Cybernetics.installed(shell, "sensor"));
        assertEquals(1, Modules.contents(shell).size());
        // The removed module stays in the grid slot where the shell sat.
        assertTrue(ItemStack.isSameItem(module("mining_torch"), grid(3)));
    }

    @Test
    void aShellFitsPlainArmourOfItsSlotAndComesOffAgain() {
        putInGrid(1, host(piece(3, CHEST), "reach"));
        putInGrid(4, new ItemStack(Items.IRON_CHESTPLATE));
        ItemStack fitted = take();
        assertTrue(fitted.is(Items.IRON_CHESTPLATE));
        // The reach module's level follows the shell's tier, so the fitted chestplate reports 3.
        assertEquals(3, Cybernetics.level(fitted, "reach"));
        assertTrue(grid(1).isEmpty() && grid(4).isEmpty());

        putInGrid(2, fitted);
        ItemStack plain = take();
        assertTrue(plain.is(Items.IRON_CHESTPLATE));
        // After removal the chestplate carries no shell data and no modules.
        assertNull(Cybernetics.piece(plain));
        assertTrue(Modules.contents(plain).isEmpty());
        // The shell comes back intact, still holding reach, in the grid slot the chestplate used.
        assertTrue(ItemStack.isSameItem(piece(3, CHEST), grid(2)));
        assertTrue(Cybernetics.installed(grid(2), "reach"));
    }

    @Test
    void theFittingRecipeRefusesWhatDoesNotFit() {
        // Each case is laid out from grid slot 1 on; the last is a tier-1 shell with two modules
        // at once.
        List<List<ItemStack>> cases = List.of(
                List.of(piece(1, HEAD)), // a shell without modules
                List.of(new ItemStack(Items.IRON_HELMET)), // plain armour
                List.of(piece(1, HEAD), module("mining_torch")), // tier too low
                List.of(piece(1, HEAD), new ItemStack(Items.IRON_CHESTPLATE)), // another slot
                List.of(piece(1, HEAD), module("sensor"), module("map")));
        for (List<ItemStack> items : cases) {
            for (int i = 0; i < items.size(); i++) putInGrid(i + 1, items.get(i));
            // No output appears; the items' text becomes the failure message.
            assertTrue(grid(0).isEmpty(), items.toString());
            // Clearing the grid between cases stops one case's items from mixing into the next.
            clearGrid();
        }
    }

    @Test
    void anUpgradeRecipeCarriesModulesAndContents() {
        ItemStack shell = host(piece(1, CHEST), "reach", "backpack");
        // Three diamonds are stored in the shell's container, to check that contents survive the
        // upgrade.
        shell.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 3))));
        putInGrid(1, shell);
        putInGrid(2, new ItemStack(Items.DIAMOND));
        ItemStack out = take();
        // A tier-1 shell plus a diamond crafts into the tier-2 piece.
        assertTrue(ItemStack.isSameItem(piece(2, CHEST), out));
        // Both modules move up with the shell and now report level 2.
        assertEquals(2, Cybernetics.level(out, "reach"));
        assertEquals(2, Cybernetics.level(out, "backpack"));
        // The stored diamonds stay in container slot 0.
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 3), out.get(DataComponents.CONTAINER).getStackInSlot(0)));
        assertTrue(grid(1).isEmpty() && grid(2).isEmpty());
    }
}
