/*
 * Crafting tests in the player's inventory grid: broken() turns a placed machine into its dropped
 * item, putInGrid fills grid slots, and crafted() reads the result. They cover dyeing a linked
 * portable doppelchest, the safe shaped recipe's refusals, and a tier upgrade that keeps a chest's
 * contents.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

/** The portable doppelchest and its dye, the safe shaped recipe, storage upgrades, with the tests' recipes. */
class RecipeTest extends Works {
    /** The player breaks the machine; the item it drops. */
    static ItemStack broken() {
        player.gameMode.destroyBlock(AT);
        // The first item entity within one block of AT is taken as the drop; if there is none,
        // getFirst throws and the test fails here.
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(AT).inflate(1)).getFirst();
        // The drop is removed from the level so that a later broken() in the same test cannot find
        // it again.
        drop.discard();
        return drop.getItem();
    }

    static ItemStack crafted() {
        // Slot 0 of the inventory menu is its crafting result, so an empty stack here means no
        // recipe matched.
        return player.inventoryMenu.getSlot(0).getItem();
    }

    @Test
    void portableDoppelchestLinksToAChestOpensItFromTheHandAndTakesADye() {
        FactoryEntity chest = place("infused_chest", AT);
        chest.items.setStackInSlot(0, new ItemStack(Items.APPLE));
        ItemStack pouch = stack("infused_portable_doppelchest");
        useShifted(pouch, AT, Direction.UP);
        assertEquals(0x8f57c6, chest.latchColor);
        use(pouch);
        // The mirror menu's first slot shows the apple from the linked chest's slot 0.
        assertTrue(assertInstanceOf(MirrorMenu.class, player.containerMenu).slots.get(0).getItem().is(Items.APPLE));
        player.closeContainer();
        putInGrid(1, pouch);
        putInGrid(2, new ItemStack(Items.RED_DYE));
        assertEquals(DyeColor.RED.getTextureDiffuseColor(), crafted().get(DataComponents.DYED_COLOR).rgb());
    }

    @Test
    void safeShapedRefusesLoadedIngredientsAndDisabledMachines() {
        place("infused_tank", AT);
        level.getCapability(Capabilities.FluidHandler.BLOCK, AT, Direction.UP).fill(new FluidStack(Liquids.XP.get(), 100), IFluidHandler.FluidAction.EXECUTE);
        // Breaking the tank after filling it with 100 XP gives the loaded ingredient that the
        // recipe must refuse.
        putInGrid(1, broken());
        assertTrue(crafted().isEmpty(), "a tank with liquid XP in it");
        clearGrid();
        putInGrid(1, stack("infused_tank"));
        assertTrue(crafted().is(TelsaRia.CONTENT.get("infused_chest").get()));
        clearGrid();
        with(Config.ENABLED.get(TelsaRia.Kind.CHEST), false, () -> {
            putInGrid(1, stack("infused_tank"));
            assertTrue(crafted().isEmpty(), "chests are disabled");
        });
    }

    @Test
    void storageUpgradeCarriesTheContentsIntoTheNextTier() {
        FactoryEntity chest = place("infused_chest", AT);
        chest.items.setStackInSlot(7, new ItemStack(Items.APPLE, 5));
        putInGrid(1, broken());
        putInGrid(2, new ItemStack(Items.DIAMOND));
        // copy() detaches the result from the menu's output slot before place() puts it in the
        // hand.
        ItemStack upgraded = crafted().copy();
        assertTrue(upgraded.is(TelsaRia.CONTENT.get("energetic_chest").get()));
        FactoryEntity placed = place(upgraded, AT);
        assertEquals(1, placed.tier);
        // The five apples in slot 7 survive the break, the craft and the placement as tier 1.
        assertEquals(5, placed.items.getStackInSlot(7).getCount());
    }
}
