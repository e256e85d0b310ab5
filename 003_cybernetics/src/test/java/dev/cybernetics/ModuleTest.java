/*
 * Tests moving modules in and out of shell pieces and fitted armour with inventory clicks. A
 * left-click with a module on the cursor over a host installs it, a host carried onto a module
 * takes one, a right-click takes the selected module off, and scrolling over a host in the
 * backpack screen moves its selection. ShellTest's helpers build the pieces, modules and hosts and
 * put stacks on the cursor; backpack makes a backpack module that already holds stone, for the
 * capacity rule. Results are read from the carried stack and from the player's inventory menu
 * slots, where 5 is the worn helmet.
 */
package dev.cybernetics;

import static dev.cybernetics.ShellTest.carried;
import static dev.cybernetics.ShellTest.carry;
import static dev.cybernetics.ShellTest.fitted;
import static dev.cybernetics.ShellTest.host;
import static dev.cybernetics.ShellTest.module;
import static dev.cybernetics.ShellTest.piece;
import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.inventory.ClickType.PICKUP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import dev.cybernetics.client.BackpackScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Installing and removing modules with clicks, selecting by scrolling, the selection after install. */
class ModuleTest extends StandInGameTest {
    /**
     * Every one of the stacks slots holds 5 stone, so the stacks count sets how much the module
     * carries: 9 is refused by a tier 1 chest and 8 is accepted.
     */
    static ItemStack backpack(int stacks) {
        ItemStack m = module("backpack");
        m.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(
                IntStream.range(0, stacks).mapToObj(i -> new ItemStack(Items.STONE, 5)).toList()));
        return m;
    }

    @Test
    void clickingAModuleOntoAShellOrWornFittedPieceInstallsIt() {
        player.getInventory().setItem(9, piece(1, HEAD));
        ItemStack helmet = fitted(new ItemStack(Items.IRON_HELMET), 2);
        player.setItemSlot(HEAD, helmet);
        // Menu slot 9 is the first main-inventory slot and 5 is the worn helmet slot, so both a
        // loose shell and a worn fitted piece take the module.
        for (int slot : new int[] {9, 5}) {
            carry(module("sensor"));
            click(slot, 0, PICKUP);
            // An empty cursor shows the module was used up and not swapped with the host.
            assertTrue(carried().isEmpty());
            assertTrue(Cybernetics.installed(player.inventoryMenu.getSlot(slot).getItem(), "sensor"), "slot " + slot);
        }
        // The count is 2, the tier of the shell fitted to the helmet.
        assertEquals(2, Cybernetics.worn(player, HEAD, "sensor"));

        BlockPos pos = new BlockPos(0, 64, 2); // any inventory: a chest the player opened
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        Container chest = (Container) level.getBlockEntity(pos);
        chest.setItem(0, piece(1, HEAD));
        chest.setItem(1, module("map"));
        // Using the chest with an empty hand opens it, so the next clicks go to the chest menu,
        // whose slots 0 and 1 are the chest's first two.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        click(1, 0, PICKUP);
        // Dropping the carried map on the shell in chest slot 0 installs it, so installing works
        // in another container's menu and not only in the player's.
        click(0, 0, PICKUP);
        assertTrue(Cybernetics.installed(chest.getItem(0), "map"));
    }

    @Test
    void modulesThatDoNotFitStayOnTheCursor() {
        ItemStack[][] cases = {
                {piece(1, HEAD), module("mobility")}, // wrong slot
                {piece(1, HEAD), module("night_vision")}, // tier too low
                {host(piece(1, HEAD), "sensor"), module("sensor")}, // already installed
                {piece(1, CHEST), backpack(9)}, // more contents than a tier 1 backpack holds
        };
        for (ItemStack[] c : cases) {
            // Copies go into play so that the originals stay unchanged for the comparisons after
            // the click.
            player.getInventory().setItem(9, c[0].copy());
            carry(c[1].copy());
            click(9, 0, PICKUP);
            // matches compares item, count and components, so the host must be untouched and the
            // module still carried as it was.
            assertTrue(ItemStack.matches(c[0], player.getInventory().getItem(9)), c[1].toString());
            assertTrue(ItemStack.matches(c[1], carried()), c[1].toString());
            // The cursor is cleared so that a refused module does not carry over into the next
            // case.
            player.containerMenu.setCarried(ItemStack.EMPTY);
        }
    }

    @Test
    void carryingAHostOntoAModuleTakesOne() {
        player.getInventory().setItem(10, module("sensor").copyWithCount(2));
        carry(piece(1, HEAD));
        // Clicking the carried host on the stack of two installs one sensor and leaves the other.
        click(10, 0, PICKUP);
        assertTrue(Cybernetics.installed(carried(), "sensor"));
        assertEquals(1, player.getInventory().getItem(10).getCount());
        click(10, 0, PICKUP); // a second sensor does not fit: nothing taken, nothing swapped
        assertEquals(1, player.getInventory().getItem(10).getCount());
        // isSameItem ignores components, so this only checks that the shell itself is still on the
        // cursor.
        assertTrue(ItemStack.isSameItem(piece(1, HEAD), carried()));
    }

    @Test
    void rightClickRemovesTheSelectedModuleToTheCursorOrAnEmptySlot() {
        player.getInventory().setItem(9, host(piece(1, HEAD), "sensor", "map"));
        // Button 1 with an empty cursor takes the host's selected module; map went in last, so map
        // comes out.
        click(9, 1, PICKUP);
        assertTrue(ItemStack.isSameItem(module("map"), carried()));
        player.containerMenu.setCarried(ItemStack.EMPTY);
        click(9, 0, PICKUP); // pick the host up, right-click an empty slot
        // With the host carried, right-clicking the empty slot 11 drops its selected module there
        // and leaves the host with no modules.
        click(11, 1, PICKUP);
        assertTrue(ItemStack.isSameItem(module("sensor"), player.getInventory().getItem(11)));
        assertTrue(Modules.contents(carried()).isEmpty());
        player.containerMenu.setCarried(ItemStack.EMPTY);

        player.getInventory().setItem(9, piece(1, CHEST));
        // Eight stacks fit a tier 1 chest, where nine were refused in the earlier test.
        carry(backpack(8));
        click(9, 0, PICKUP);
        assertTrue(Cybernetics.installed(player.getInventory().getItem(9), "backpack"));
        click(9, 1, PICKUP);
        // Removal gives the stone back on the module item, all 8 slots with the last still 5
        // stone, and leaves no container on the host.
        ItemContainerContents taken = carried().get(DataComponents.CONTAINER);
        assertEquals(8, taken.getSlots());
        assertTrue(ItemStack.matches(new ItemStack(Items.STONE, 5), taken.getStackInSlot(7)));
        assertFalse(player.getInventory().getItem(9).has(DataComponents.CONTAINER));
    }

    @Test
    void theModuleJustInstalledIsTheOneRemovedNext() {
        player.getInventory().setItem(9, piece(1, HEAD));
        for (String f : List.of("map", "sensor")) {
            carry(module(f));
            click(9, 0, PICKUP);
        }
        // map then sensor went in, so the right-click takes sensor, the one just installed, and
        // map stays.
        click(9, 1, PICKUP);
        assertTrue(ItemStack.isSameItem(module("sensor"), carried()));
        assertTrue(Cybernetics.installed(player.getInventory().getItem(9), "map"));
    }

    @Test
    void scrollingOverAHostInTheBackpackScreenSelectsItsModule() {
        player.setItemSlot(CHEST, host(piece(1, CHEST), "backpack"));
        player.getInventory().setItem(0, host(piece(1, HEAD), "sensor", "map", "mob_detection")); // the last selected
        game.tick();
        press(GLFW.GLFW_KEY_B);
        BackpackScreen screen = assertInstanceOf(BackpackScreen.class, mc.screen);
        // 8 backpack slots for a tier 1 chest plus 27 main inventory slots bring index 35 to
        // hotbar slot 0.
        Slot slot = screen.getMenu().getSlot(8 + 27); // one row of storage, then the inventory: hotbar slot 0
        long window = mc.getWindow().getWindow();
        // The screen is 176 wide and 114 + 18 (one row) high, centred.
        mc.mouseHandler.onMove(window, (screen.width - 176) / 2 + slot.x + 8, (screen.height - 132) / 2 + slot.y + 8);
        // A frame is rendered after the move so the screen has the new mouse position before the
        // scroll.
        mc.renderFrame(0);
        mc.mouseHandler.onScroll(window, 0, -1);
        // The selection starts at index 2, so a scroll of -1 wraps to 0 and a scroll of +1 wraps
        // back to 2.
        assertEquals(0, Modules.selected(player.getInventory().getItem(0)));
        mc.mouseHandler.onScroll(window, 0, 1);
        assertEquals(2, Modules.selected(player.getInventory().getItem(0)));
    }
}
