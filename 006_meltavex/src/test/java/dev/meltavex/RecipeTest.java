/*
 * Checks crafting in the player inventory's 2x2 grid. Upgrade recipes carry the custom name and
 * damage into the result. Chestplate and elytra combine into an armoured elytra at the worse wear
 * fraction, and separate_elytra splits one back into parts. Stacks are placed by simulated clicks
 * and the result is read from menu slot 0. Picking up the result shows what stays behind in the
 * grid.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/**
 * Upgrade recipes keep components and wear (test recipes in src/test/resources), and separate_elytra,
 * crafted in the player's 2x2 grid: slots 1, 2 (top), 3, 4 (bottom); 9.. the inventory.
 */
class RecipeTest extends StandInGameTest {
    /**
     * Damage is an absolute value, so the same number means a different wear fraction on items
     * with different maximum durability.
     */
    static ItemStack gear(String name, int damage) {
        ItemStack stack = new ItemStack(MeltaVex.item(name));
        stack.setDamageValue(damage);
        return stack;
    }

    /** Moves each stack from the inventory into the grid slot given after it, by clicks. */
    static ItemStack craft(Object... stackThenSlot) {
        // The grid is cleared first so items left by an earlier craft cannot join this recipe.
        clearGrid();
        // Arguments alternate stack then slot; an odd count throws ArrayIndexOutOfBoundsException
        // and swapped types throw ClassCastException.
        for (int i = 0; i < stackThenSlot.length; i += 2) putInGrid((Integer) stackThenSlot[i + 1], (ItemStack) stackThenSlot[i]);
        // The result is only read here, not taken, so the ingredients stay in the grid until a
        // test clicks slot 0.
        return player.inventoryMenu.getSlot(0).getItem();
    }

    @Test
    void upgradeKeepsTheComponentsAndWearOfTheGear() {
        ItemStack pick = gear("infused_alloy_pickaxe", 100);
        pick.set(DataComponents.CUSTOM_NAME, Component.literal("Old Faithful"));
        ItemStack result = craft(pick, 1, new ItemStack(Items.DIAMOND), 3);
        assertTrue(result.is(MeltaVex.item("energetic_diamond_pickaxe")));
        assertEquals(100, result.getDamageValue());
        assertEquals("Old Faithful", result.getHoverName().getString());
        // Picking up the result onto the cursor consumes the ingredients; slot 1 must then be
        // empty.
        click(0, 0, ClickType.PICKUP);
        assertEquals(100, player.inventoryMenu.getCarried().getDamageValue());
        assertTrue(player.inventoryMenu.getSlot(1).getItem().isEmpty());
    }

    @Test
    void armouredElytraTakeTheWorstWearFraction() {
        // The result is expected at 120, half worn like the elytra (216 damage), so the
        // chestplate's smaller fraction is ignored.
        ItemStack result = craft(gear("infused_alloy_chestplate", 60), 1, gear("infused_elytra", 216), 3);
        assertTrue(result.is(MeltaVex.item("infused_armored_elytra")));
        assertEquals(120, result.getDamageValue(), "half worn, like the elytra");
    }

    @Test
    void separateElytraSplitsIntoChestplateAndElytra() {
        // A single armoured elytra in the top-right slot; 60 damage is a quarter of the 240
        // implied by the 120-is-half check above.
        ItemStack result = craft(gear("infused_armored_elytra", 60), 2);
        assertTrue(result.is(MeltaVex.item("infused_alloy_chestplate")));
        assertEquals(60, result.getDamageValue());
        click(0, 0, ClickType.PICKUP);
        assertTrue(player.inventoryMenu.getCarried().is(MeltaVex.item("infused_alloy_chestplate")));
        ItemStack left = player.inventoryMenu.getSlot(2).getItem();
        assertTrue(left.is(MeltaVex.item("infused_elytra")), "the elytra stays in the grid");
        // 108 keeps the same quarter fraction on the elytra, whose maximum is four times that.
        assertEquals(108, left.getDamageValue(), "a quarter worn, as the armoured elytra was");
    }

    @Test
    void separateElytraWantsOneArmouredElytraAlone() {
        // A stick beside the armoured elytra, creative armour, or a plain elytra each leave the
        // result slot empty.
        assertTrue(craft(gear("infused_armored_elytra", 0), 1, new ItemStack(Items.STICK), 4).isEmpty());
        assertTrue(craft(new ItemStack(MeltaVex.item("creative_chestplate")), 1).isEmpty(), "creative armour stays whole");
        assertTrue(craft(gear("infused_elytra", 0), 1).isEmpty());
    }
}
