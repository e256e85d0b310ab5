/*
 * Exercises the cheated tree on the test server and client. open() puts the tree in inventory slot
 * 0, uses it on the server and ticks once, so the client shows the cheat browser. Most tests start
 * from there. Catalogue and inventory-panel clicks are checked through the server player's carried
 * stack and inventory. CheatedTree.move is also called directly, to prove each reason a take or
 * delete is refused.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.cheat.CheatedTree;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The cheated tree opens the cheat browser, whose clicks take, delete and move stacks on the server. */
class CheatTest extends TreeTest {
    /** The player holds the tree and uses it: the server sends Open, the client opens the cheat browser. */
    static DaldaLorScreen open() {
        // getMainHandItem below returns this tree only while hotbar slot 0 is the selected one.
        // The later tests also expect the tree to stay in slot 0.
        player.getInventory().setItem(0, new ItemStack(CheatedTree.ITEM.get()));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The single tick lets the Open message reach the client before mc.screen is read. Without
        // it the assertion would see no browser.
        game.tick();
        return assertInstanceOf(DaldaLorScreen.class, mc.screen);
    }

    @Test
    void usingTheTreeOpensTheCheatBrowser() {
        assertTrue(open().isCheated());
    }

    @Test
    void catalogueClicksTakeOneOrAStackAndDeleteTheCarriedStack() {
        open();
        // The query narrows the catalogue so the cobblestone entry is on screen. Button 0 with an
        // empty cursor then takes just one item.
        type("cobblestone");
        click(Items.COBBLESTONE, 0);
        assertEquals(1, player.containerMenu.getCarried().getCount());
        assertTrue(mc.player.containerMenu.getCarried().is(Items.COBBLESTONE));
        click(Items.COBBLESTONE, 0); // with a carried stack the click deletes it
        assertTrue(player.containerMenu.getCarried().isEmpty());
        // The entry's screen position is fetched so mouse can send button 0 with left Shift held.
        // That takes a whole stack of 64 straight into the inventory instead of onto the cursor.
        int[] p = at(Items.COBBLESTONE);
        mouse(0, p[0], p[1], InputConstants.KEY_LSHIFT);
        assertEquals(64, player.getInventory().countItem(Items.COBBLESTONE));
    }

    @Test
    void takingIsRefusedWithoutTheRightToIt() {
        // Each case adds one condition at a time, so each refusal comes from the reason in its
        // message. The calls use slot -1 with a stack to take from the catalogue, and -2 with
        // EMPTY to delete the carried stack.
        ItemStack stone = new ItemStack(Items.STONE);
        // The player holds no tree yet, so this refusal can only come from lacking it. The tree
        // goes into slot 0 on the next line.
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-1, stone, false)), "without the tree");
        player.getInventory().setItem(0, new ItemStack(CheatedTree.ITEM.get()));
        ItemStack named = stone.copy();
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Gold"));
        // The custom name makes this stone differ from the default stack and from every creative
        // search entry, so it is refused even though the tree is held.
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-1, named, false)), "neither default nor in creative search");
        player.setGameMode(GameType.SPECTATOR);
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-1, stone, false)), "spectator");
        player.setGameMode(GameType.SURVIVAL);
        // Using the placed table opens its container menu, so containerMenu is no longer the
        // inventory menu. closeContainer undoes this before the next case.
        BlockPos table = new BlockPos(2, 64, 0); // a placed crafting table, used
        level.setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(table), Direction.UP, table, false));
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-1, stone, false)), "with a container open");
        player.closeContainer();
        // Slot 1 gets one dirt, which stone cannot merge into, and slots 2 to 35 are full. So no
        // main slot can take a whole stone stack, while the single take below still works.
        player.getInventory().setItem(1, new ItemStack(Items.DIRT));
        for (int i = 2; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-1, stone, true)), "a stack that does not fit whole");
        // A single take lands on the cursor and needs no inventory room. The cursor is now busy,
        // which is why the identical take after it is refused.
        assertTrue(CheatedTree.move(player, new CheatedTree.Move(-1, stone, false)));
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-1, stone, false)), "a stack already carried");
        // The tree is put on the cursor directly, so the delete request has the tree to refuse.
        player.containerMenu.setCarried(new ItemStack(CheatedTree.ITEM.get()));
        assertFalse(CheatedTree.move(player, new CheatedTree.Move(-2, ItemStack.EMPTY, false)), "the tree is never deleted");
    }

    @Test
    void inventoryPanelSwapsMergesAndDeletes() {
        open();
        player.getInventory().setItem(9, new ItemStack(Items.STONE, 60));
        player.getInventory().setItem(10, new ItemStack(Items.STONE, 10));
        // Stacks set on the server need a tick to reach the client before the panel can show them.
        game.tick();
        press("Inventory");
        click(Items.STONE, 0); // slot 9: picked up
        assertEquals(60, player.containerMenu.getCarried().getCount());
        // 60 carried plus the slot's 10 is 70, so slot 10 fills to 64 and 6 stay on the cursor.
        click(Items.STONE, 0); // slot 10: merged up to a full stack
        assertEquals(64, player.getInventory().getItem(10).getCount());
        assertEquals(6, player.containerMenu.getCarried().getCount());
        // Clicking the tree's slot while carrying stone must neither swap nor place anything
        // there.
        click(CheatedTree.ITEM.get(), 0);
        assertTrue(player.getInventory().getItem(0).is(CheatedTree.ITEM.get()), "the tree never moves");
        int[] p = at(Items.STONE);
        // The only stone entry left is slot 10's 64. Shift-click deletes that slot's stack, while
        // the 6 on the cursor are untouched.
        mouse(0, p[0], p[1], InputConstants.KEY_LSHIFT);
        assertEquals(0, player.getInventory().countItem(Items.STONE), "Shift deletes the slot's stack");
        assertEquals(6, player.containerMenu.getCarried().getCount());
        press("Browse items");
        press("Inventory"); // in the catalogue box at this height, yet the toggle gets the click, not the delete
        assertEquals(6, player.containerMenu.getCarried().getCount());
        widget("Browse items", 0); // the panel is open
    }

    @Test
    void closingPutsTheCarriedStackBackOrDropsIt() {
        open();
        type("cobblestone");
        click(Items.COBBLESTONE, 0);
        // Full dirt in slots 1 to 35 leaves no room for the carried cobblestone, so closing has to
        // drop it as an item entity near the player.
        for (int i = 1; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        press(InputConstants.KEY_ESCAPE);
        assertNull(mc.screen);
        assertTrue(player.containerMenu.getCarried().isEmpty());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3)).stream()
                .anyMatch(e -> e.getItem().is(Items.COBBLESTONE)));
        // Freeing slot 5 gives room, so the second close puts the carried cobblestone back instead
        // of dropping it.
        player.getInventory().setItem(5, ItemStack.EMPTY);
        open(); // the query stays
        click(Items.COBBLESTONE, 0);
        press(InputConstants.KEY_ESCAPE);
        assertEquals(1, player.getInventory().countItem(Items.COBBLESTONE));
    }
}
