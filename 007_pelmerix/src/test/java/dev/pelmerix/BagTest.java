/*
 * Exercises the mod's bags through their stored contents: PouchItem.store writes a list into a bag
 * and contents reads it back as items. The tests drive inventory clicks, scrolls, pickups, use on
 * blocks, held use and ticks. They then read bag contents, the selection, the food level or a
 * craft result. Covered are tool bag insertion and selection, a bag right-clicked onto a one-item
 * slot, seeded mining bags collecting pickups and emptying into a chest, and lunch bags eaten from
 * directly or by a worn headpiece's feeder. Also covered are upgrade recipes that carry contents
 * or XP across, recipes that refuse filled ingredients, and tooltip lines.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.hover;
import static dev.pelmerix.PortableTest.item;
import static dev.pelmerix.PortableTest.place;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.cybernetics.Cybernetics;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Tool, lunch and mining bags, Cybernetics' feeder eating from them, upgrades, safe recipes, tooltips. */
class BagTest extends StandInGameTest {
    /**
     * Each item becomes a stack of one, stored in the given order.
     */
    static ItemStack bag(String name, Item... items) {
        ItemStack bag = new ItemStack(item(name));
        PouchItem.store(bag, java.util.Arrays.stream(items).map(ItemStack::new).toList());
        return bag;
    }

    /**
     * Keeps only each stored stack's item, in order, and drops the counts.
     */
    static List<Item> contents(ItemStack bag) {
        return PouchItem.contents(bag).stream().map(ItemStack::getItem).toList();
    }

    @Test
    void bagsTakeClicksGiveBackTheSelectionAndScroll() {
        player.getInventory().setItem(9, bag("tool_bag"));
        for (Item tool : List.of(Items.IRON_PICKAXE, Items.IRON_SWORD)) place(35, 9, new ItemStack(tool));
        ItemStack bag = player.getInventory().getItem(9);
        assertEquals(List.of(Items.IRON_PICKAXE, Items.IRON_SWORD), contents(bag));
        // insert returns how many items it took, and a non-tool is refused, so the result is 0.
        assertEquals(0, ((PouchItem) bag.getItem()).insert(bag, new ItemStack(Items.COBBLESTONE))); // not a tool
        mc.setScreen(new InventoryScreen(mc.player));
        hover(9);
        // One notch down over the hovered bag moves the selection from 0 to 1, the sword.
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, -1);
        assertEquals(1, PouchItem.selected(bag));
        // A right-click pickup takes out the selected stack, the sword, and leaves the pickaxe in
        // the bag.
        click(9, 1, ClickType.PICKUP);
        assertTrue(player.inventoryMenu.getCarried().is(Items.IRON_SWORD));
        assertEquals(List.of(Items.IRON_PICKAXE), contents(bag));
    }

    @Test
    void aBagRightClickedOntoASmallSlotKeepsWhatTheSlotLeft() {
        ItemStack bag = new ItemStack(item("basic_mining_bag"));
        PouchItem.store(bag, List.of(new ItemStack(Items.DIAMOND, 10)));
        Slot payment = new Slot(new SimpleContainer(1) { @Override public int getMaxStackSize() { return 1; } }, 0, 0, 0); // a beacon's payment slot
        // The bag handles the right-click onto the slot: one diamond goes in, and 9 of the 10 stay
        // in the bag.
        assertTrue(bag.overrideStackedOnOther(payment, ClickAction.SECONDARY, player));
        assertEquals(1, payment.getItem().getCount());
        assertEquals(9, PouchItem.contents(bag).getFirst().getCount());
    }

    @Test
    void seededMiningBagsCollectMatchingPickups() {
        // The bag is seeded with one coal, which sets what it collects.
        player.getInventory().setItem(9, bag("basic_mining_bag", Items.COAL));
        for (Item drop : List.of(Items.COAL, Items.DIAMOND)) level.addFreshEntity(new ItemEntity(level, player.getX(), player.getY(), player.getZ(), new ItemStack(drop, 3)));
        game.tick(2);
        // The seeded coal plus the three picked up makes 4.
        assertEquals(4, PouchItem.contents(player.getInventory().getItem(9)).getFirst().getCount());
        assertEquals(3, player.getInventory().countItem(Items.DIAMOND)); // not in the bag: picked up as usual
        // None of the coal reaches the inventory slots.
        assertEquals(0, player.getInventory().countItem(Items.COAL));
    }

    @Test
    void shiftUseEmptiesAMiningBagIntoStorage() {
        BlockPos chest = new BlockPos(0, 64, 2);
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, bag("energetic_mining_bag", Items.COAL, Items.DIAMOND));
        player.setShiftKeyDown(true);
        // Sneaking use on the chest empties the bag in stored order, coal into slot 0 and diamond
        // into slot 1.
        useOn(chest, Direction.UP);
        player.setShiftKeyDown(false);
        assertTrue(contents(player.getMainHandItem()).isEmpty());
        ChestBlockEntity storage = (ChestBlockEntity) level.getBlockEntity(chest);
        assertTrue(storage.getItem(0).is(Items.COAL) && storage.getItem(1).is(Items.DIAMOND));
    }

    @Test
    void holdingUseOnALunchBagEatsItsMeals() {
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, bag("lunch_bag", Items.BREAD, Items.BREAD));
        // Food level 8 leaves room for two breads.
        player.getFoodData().setFoodLevel(8);
        use();
        // Eating takes 32 ticks, so after 33 the first bread is eaten: 8 + 5 = 13.
        game.tick(33);
        assertEquals(13, player.getFoodData().getFoodLevel());
        assertEquals(1, contents(player.getMainHandItem()).size());
        // 32 more ticks eat the second bread, and with the bag empty the use stops.
        game.tick(32);
        assertTrue(contents(player.getMainHandItem()).isEmpty());
        assertFalse(player.isUsingItem());
    }

    @Test
    void cyberneticFeederEatsWhatItPeekedFromALunchBag() {
        ItemStack head = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cybernetics", "energetic_cybernetic_headpiece")));
        // Turns the headpiece's auto_feeder flag on before the headpiece is worn.
        Cybernetics.set(head, "auto_feeder", true);
        player.setItemSlot(EquipmentSlot.HEAD, head);
        player.getInventory().setItem(9, bag("lunch_bag", Items.COOKED_BEEF, Items.BREAD));
        player.getFoodData().setFoodLevel(12); // unhurt: only a meal that fits is eaten
        game.tick(20);
        // Cooked beef restores 8, so 12 + 8 = 20.
        assertEquals(20, player.getFoodData().getFoodLevel());
        assertEquals(List.of(Items.BREAD), contents(player.getInventory().getItem(9))); // the beef it ate is gone
    }

    @Test
    void upgradesKeepContentsAndXp() {
        ItemStack bag = bag("lunch_bag", Items.BREAD);
        // Slot 0 of the inventory menu is the craft result, and putInGrid fills the grid slots.
        putInGrid(1, bag);
        putInGrid(3, new ItemStack(Items.BOWL));
        ItemStack box = player.inventoryMenu.getSlot(0).getItem();
        assertTrue(box.is(item("lunchbox")));
        // The lunchbox keeps the bread that was stored in the bag.
        assertEquals(List.of(Items.BREAD), contents(box));
        clearGrid();
        ItemStack bank = new ItemStack(item("xp_bank"));
        BankItem.set(bank, 500);
        putInGrid(1, bank);
        putInGrid(3, new ItemStack(Items.DIAMOND));
        // The upgraded bank keeps all 500 stored points.
        assertEquals(500, BankItem.stored(player.inventoryMenu.getSlot(0).getItem()));
    }

    @Test
    void safeRecipesRefuseFilledIngredients() {
        // A bank with 10 stored points plus an emerald gives no result, while the same recipe with
        // an empty bank gives a diamond.
        ItemStack bank = new ItemStack(item("xp_bank"));
        BankItem.set(bank, 10);
        putInGrid(1, bank);
        putInGrid(2, new ItemStack(Items.EMERALD));
        assertTrue(player.inventoryMenu.getSlot(0).getItem().isEmpty());
        clearGrid();
        putInGrid(1, new ItemStack(item("xp_bank")));
        putInGrid(2, new ItemStack(Items.EMERALD));
        assertTrue(player.inventoryMenu.getSlot(0).getItem().is(Items.DIAMOND));
        clearGrid();
        // The same rule holds for bags: a tool bag holding a pickaxe is refused, and an empty one
        // crafts.
        putInGrid(1, bag("tool_bag", Items.IRON_PICKAXE));
        putInGrid(3, new ItemStack(Items.EMERALD));
        assertTrue(player.inventoryMenu.getSlot(0).getItem().isEmpty());
        clearGrid();
        putInGrid(1, bag("tool_bag"));
        putInGrid(3, new ItemStack(Items.EMERALD));
        assertTrue(player.inventoryMenu.getSlot(0).getItem().is(Items.DIAMOND));
    }

    @Test
    void tooltipsShowDetailsAndMarkTheSelectedStack() {
        ItemStack bag = bag("tool_bag", Items.IRON_PICKAXE, Items.IRON_SWORD);
        // Selects index 1, the sword, which the tooltip then marks with the arrow.
        PouchItem.select(bag, 1);
        List<String> plain = tooltip(bag, false);
        assertTrue(plain.contains("Hold Shift for details"));
        // The detail line appears only with Shift held.
        assertFalse(plain.stream().anyMatch(l -> l.startsWith("Eight utility")));
        List<String> shift = tooltip(bag, true);
        assertTrue(shift.stream().anyMatch(l -> l.startsWith("Eight utility")));
        // Uses the game's own item name, so the check follows whatever name text is loaded.
        String sword = Items.IRON_SWORD.getName(new ItemStack(Items.IRON_SWORD)).getString();
        assertTrue(shift.contains("▶ " + sword + " × 1"));
        // Two stored stacks out of the bag's eight.
        assertTrue(shift.contains("2 / 8 stacks"));
    }
}
