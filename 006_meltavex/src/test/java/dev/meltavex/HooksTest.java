/*
 * Checks that handlers registered with Hooks change mod behaviour. An Access handler that refuses
 * some positions blocks building-wand placements and staff travel. A Supplies predicate lets the
 * wand take blocks from inside a marked container item and write the reduced contents back. Each
 * test unregisters its handler in a finally block, because registration is static and would
 * otherwise stay active for later tests after a failed assertion.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Other mods veto edits and travel through Hooks.register, and mark supply bags through Hooks.SUPPLIES. */
class HooksTest extends StandInGameTest {
    @Test
    void accessVetoesWandEditsAndStaffTravel() {
        Hooks.Access veto = new Hooks.Access() {
            // Edits are allowed everywhere except at x = 4, so only that column of the wand's
            // placement is refused; travel is refused for every target.
            @Override public boolean edit(ServerPlayer p, ServerLevel l, BlockPos pos) { return pos.getX() != 4; }
            @Override public boolean travel(ServerPlayer p, ServerLevel l, BlockPos pos) { return false; }
        };
        Hooks.register(veto);
        try {
            WandTest.floor(Blocks.STONE);
            WandTest.hold("emblazoned", new ItemStack(Items.STONE, 9));
            WandTest.use(WandTest.MID, Direction.UP);
            // Of the nine stone held, the three spots in the x = 4 column are refused, so the test
            // expects 6 placed on top.
            assertEquals(6, WandTest.top(Blocks.STONE));
            assertEquals(0, WandTest.count(Blocks.STONE, new BlockPos(4, 64, -1), new BlockPos(4, 64, 1)), "the vetoed column");

            CombatTest.hold("infused_staff_of_teleportation");
            player.giveExperienceLevels(5);
            lookAt(new BlockPos(3, 64, 0), Direction.UP);
            // The travel veto makes the staff fail even with 5 levels to pay, and the next check
            // shows the player did not move.
            assertEquals(InteractionResult.FAIL, CombatTest.use());
            assertEquals(new BlockPos(0, 64, 0), player.blockPosition());
        } finally {
            Hooks.unregister(veto);
        }
    }

    @Test
    void theWandDrawsFromMarkedBagsAndWritesThemBack() {
        // Any bundle counts as a supply bag while this predicate is registered.
        Hooks.Supplies bundles = stack -> stack.is(Items.BUNDLE);
        Hooks.SUPPLIES.add(bundles);
        try {
            ItemStack bag = new ItemStack(Items.BUNDLE);
            // The bag holds 12 stone in its container component and nothing else.
            bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE, 12))));
            WandTest.floor(Blocks.STONE);
            WandTest.hold("emblazoned", bag);
            WandTest.use(WandTest.MID, Direction.UP);
            assertEquals(9, WandTest.top(Blocks.STONE));
            // The bag in inventory slot 1 must now hold 12 − 9 = 3 stone, so the wand changed the
            // bag's contents rather than using a copy.
            assertEquals(3, player.getInventory().getItem(1).get(DataComponents.CONTAINER).stream().mapToInt(ItemStack::getCount).sum());
        } finally {
            Hooks.SUPPLIES.remove(bundles);
        }
    }
}
