/*
 * Tests the portable items: the portable crafting table, the incinerator, the portable furnace
 * carried in the inventory, the O key over a portable item, and mini and rechargeable coal. Its
 * static helpers (item, hold, use, useOn, hover) are imported by the other test classes. They act
 * on the shared player and level, going through the server's game mode for item use, so every call
 * depends on what the player holds and which menu is open at that moment. The furnace tests put
 * the furnace in inventory slot 9 and read its three contents (input, output, fuel) through slot.
 */
package dev.pelmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.pelmerix.client.BinScreen;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Portable crafting table, incinerator, portable furnace, O opens a portable item, mini coal, rechargeable coal. */
class PortableTest extends StandInGameTest {
    static Item item(String name) {
        // Looks the item up by name in the mod's namespace.
        return BuiltInRegistries.ITEM.get(PelmeRix.id(name));
    }

    /**
     * Replaces whatever the main hand held and returns the very stack placed there, so tests can
     * watch it shrink or change.
     */
    static ItemStack hold(String name) {
        ItemStack stack = new ItemStack(item(name));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Uses the held item, as the server handles the use packet. */
    static InteractionResult use() {
        return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Uses the held item on the face of the block. */
    static InteractionResult useOn(BlockPos pos, Direction face) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Carries the stack from inventory slot 35 (menu slot {@code from}) onto menu slot {@code to} with clicks. */
    static void place(int from, int to, ItemStack stack) {
        // Inventory slot 35 is the last main-inventory slot; callers pass its menu index as from,
        // which is 36 in the crafting menu and 27 in the incinerator.
        player.getInventory().setItem(35, stack);
        click(from, 0, ClickType.PICKUP);
        click(to, 0, ClickType.PICKUP);
    }

    /** Points the mouse at a slot of the open container screen and draws a frame, so the screen hovers it. */
    static void hover(int slot) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
        Slot s = screen.getMenu().getSlot(slot);
        // Adds 8 to the slot's corner to point at the middle of the 16 x 16 slot; rendering a
        // frame lets the screen update its hovered slot.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), screen.getGuiLeft() + s.x + 8, screen.getGuiTop() + s.y + 8);
        mc.renderFrame(0);
    }

    /**
     * Puts a portable furnace holding input, an empty output and fuel into inventory slot 9, where
     * slot(i) reads it.
     */
    static ItemStack furnace(ItemStack input, ItemStack fuel) {
        ItemStack furnace = new ItemStack(PelmeRix.FURNACE.get());
        furnace.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(input, ItemStack.EMPTY, fuel)));
        player.getInventory().setItem(9, furnace);
        return furnace;
    }

    static ItemStack slot(int i) {
        // Reads the furnace in inventory slot 9 afresh on each call, so it sees what ticking has
        // changed.
        return PortableFurnace.contents(player.getInventory().getItem(9)).get(i);
    }

    @Test
    void portableTableCraftsOnAThreeByThreeGrid() {
        hold("basic_portable_crafting_table");
        use();
        PortableMenu menu = assertInstanceOf(PortableMenu.class, player.containerMenu);
        assertInstanceOf(CraftingScreen.class, mc.screen);
        List<Item> wool = List.of(Items.RED_WOOL, Items.YELLOW_WOOL, Items.BLUE_WOOL);
        for (int i = 0; i < 3; i++) {
            // Menu slot 0 is the result and 1 to 9 the grid: three wools across the top row and
            // three planks across the middle row make a patchwork bed.
            place(36, 1 + i, new ItemStack(wool.get(i)));
            place(36, 4 + i, new ItemStack(Items.OAK_PLANKS));
        }
        assertTrue(menu.getSlot(0).getItem().is(item("patchwork_bed")));
        // Menu slot 37 is hotbar slot 0, which holds the table itself; picking it up must leave
        // the cursor empty.
        click(37, 0, ClickType.PICKUP); // the table's own slot is locked
        assertTrue(menu.getCarried().isEmpty());
        click(0, 0, ClickType.QUICK_MOVE);
        assertTrue(player.getInventory().contains(new ItemStack(item("patchwork_bed"))));
        for (int i = 1; i <= 6; i++) assertTrue(menu.getSlot(i).getItem().isEmpty());
    }

    @Test
    void incineratorKeepsOnlyTheLastDeposit() {
        hold("incinerator");
        use();
        IncineratorMenu menu = assertInstanceOf(IncineratorMenu.class, player.containerMenu);
        BinScreen screen = assertInstanceOf(BinScreen.class, mc.screen);
        // The incinerator's chamber is menu slot 0 and inventory slot 35 is menu slot 27.
        place(27, 0, new ItemStack(Items.COBBLESTONE, 5));
        place(27, 0, new ItemStack(Items.DIRT, 2));
        assertTrue(ItemStack.matches(new ItemStack(Items.DIRT, 2), menu.getSlot(0).getItem()));
        assertTrue(ItemStack.matches(new ItemStack(Items.DIRT, 2),
                player.getMainHandItem().get(DataComponents.CONTAINER).copyOne()));
        assertTrue(player.getInventory().countItem(Items.COBBLESTONE) == 0 && menu.getCarried().isEmpty());
        var g = mc.renderFrame(0);
        // Pixel colours are sampled at the centre of the chamber slot at (80, 26) and just inside
        // the bottom-left of the panel.
        assertEquals(0xFFD4C6DF, g.getPixel(screen.getGuiLeft() + 80 + 8, screen.getGuiTop() + 26 + 8)); // the chamber's slot
        assertEquals(0xFFEEE6F6, g.getPixel(screen.getGuiLeft() + 4, screen.getGuiTop() + 146 - 4)); // inside the 176 x 147 panel
    }

    @Test
    void portableFurnaceSmeltsWhileCarried() {
        furnace(new ItemStack(Items.RAW_IRON, 2), new ItemStack(Items.COAL));
        // 201 ticks covers one 200-tick smelt.
        game.tick(201);
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_INGOT), slot(1)));
        // The first iron is smelted and one raw iron is left, while the coal has burned out of the
        // fuel slot.
        assertEquals(1, slot(0).getCount());
        assertTrue(slot(2).isEmpty()); // the coal burns on
    }

    @Test
    void oOverAPortableItemOpensIt() {
        player.getInventory().setItem(12, new ItemStack(PelmeRix.FURNACE.get()));
        mc.setScreen(new InventoryScreen(mc.player));
        // Menu slot 12 of the inventory screen is inventory slot 12.
        hover(12);
        press(GLFW.GLFW_KEY_O);
        FurnaceMenu menu = assertInstanceOf(FurnaceMenu.class, player.containerMenu);
        // Identity comparison: the opened menu works on the exact stack in inventory slot 12, not
        // on a copy.
        assertTrue(menu.host == player.getInventory().getItem(12));
        BlockPos chest = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        useOn(chest, Direction.UP); // in the chest's screen, inventory slot 12 is menu slot 30
        hover(30);
        press(GLFW.GLFW_KEY_O);
        assertTrue(assertInstanceOf(FurnaceMenu.class, player.containerMenu).host == player.getInventory().getItem(12));
    }

    @Test
    void miniCoalBurnsOneSmelt() {
        furnace(new ItemStack(Items.RAW_IRON, 3), new ItemStack(item("mini_coal")));
        // 450 ticks is enough for more than two smelts, yet only one iron is smelted, so mini coal
        // burns for a single smelt.
        game.tick(450);
        assertEquals(1, slot(1).getCount());
        assertEquals(2, slot(0).getCount());
    }

    @Test
    void rechargeableCoalIsRechargedWithXpAndBurnsAgain() {
        ItemStack coal = hold("rechargeable_coal");
        // With 20 points given and 13 left after the use, the charge reads 8.
        player.giveExperiencePoints(20);
        use();
        assertEquals(8, RechargeableCoal.charge(player.getMainHandItem()));
        assertEquals(13, Util.xp(player));
        // The charged coal goes in as the furnace's fuel, using a copy so that the held stack
        // stays unchanged.
        furnace(new ItemStack(Items.RAW_IRON), player.getMainHandItem().copy());
        game.tick(201);
        assertEquals(1, slot(1).getCount());
        // After one smelt the coal is still in the fuel slot with its charge one lower, at 7.
        assertEquals(7, RechargeableCoal.charge(slot(2))); // reusable: one charge spent
        player.setItemInHand(InteractionHand.MAIN_HAND, coal.copyWithCount(1));
        // Clears the player's levels and progress so that using a fresh coal has no XP to draw on.
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        use(); // no XP, no charge
        assertEquals(8, RechargeableCoal.charge(player.getMainHandItem()));
    }
}
