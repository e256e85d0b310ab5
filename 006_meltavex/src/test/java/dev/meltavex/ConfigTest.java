/*
 * Shows that each server config value changes its feature, running one scenario per value in a
 * single test, with reset() between sections. set() records the old value at the front of the undo
 * list before writing the new one. The finally block replays the list, so values return to their
 * starting state even when an assertion fails. Point counts come from fixed grants: five levels
 * grant 55 points.
 */
package dev.meltavex;

import static dev.meltavex.CombatTest.hold;
import static dev.meltavex.CombatTest.use;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Each switch and number of equipment_works-server.toml changes its job (tier values: tier 1). */
class ConfigTest extends StandInGameTest {
    /**
     * A list per instance, which JUnit creates anew for each test.
     */
    final List<Runnable> undo = new ArrayList<>();

    <T> void set(ModConfigSpec.ConfigValue<T> value, T to) {
        T old = value.get();
        // Adding at the front replays undos newest first. When a value is set twice, such as TOOLS
        // to false and then true, its original value is restored last.
        undo.addFirst(() -> value.set(old));
        value.set(to);
    }

    /** Mines the first of six iron ores in a row with the vein key held; returns how many broke. */
    static int vein() {
        // Six ores in a row along x, from a to a plus 5.
        BlockPos a = new BlockPos(2, 64, 3), b = a.offset(5, 0, 0);
        WandTest.fill(Blocks.IRON_ORE, a, b);
        player.gameMode.destroyBlock(a);
        // The number broken is six minus the ores left.
        return 6 - WandTest.count(Blocks.IRON_ORE, a, b);
    }

    @Test
    void eachSwitchAndNumberChangesItsJob() {
        try {
            player.getInventory().setItem(0, new ItemStack(Items.IRON_PICKAXE));
            // Sends the action that turns vein mining on; the matching false packet after the vein
            // checks turns it off.
            PacketDistributor.sendToServer(new Actions(3, 1, true));
            set(Config.NORMAL, 2);
            // Under normal difficulty the limit of 2 breaks two ores.
            assertEquals(2, vein());
            game.server().setDifficulty(Difficulty.EASY, true);
            set(Config.EASY, 3);
            assertEquals(3, vein());
            game.server().setDifficulty(Difficulty.HARD, true);
            set(Config.HARD, 5);
            assertEquals(5, vein());
            set(Config.VEIN, false);
            // With vein mining off, only the mined ore breaks.
            assertEquals(1, vein());
            PacketDistributor.sendToServer(new Actions(3, 1, false));

            reset();
            // A 3×3 wall of nine stone at x 3.
            BlockPos a = new BlockPos(3, 63, -1), b = new BlockPos(3, 65, 1);
            WandTest.fill(Blocks.STONE, a, b);
            hold("infused_alloy_hammer_paxel");
            lookAt(new BlockPos(3, 64, 0), Direction.WEST);
            set(Config.HAMMER_BUDGET, 3);
            player.gameMode.destroyBlock(new BlockPos(3, 64, 0));
            // A budget of 3 breaks three blocks, counting the one mined, so six remain.
            assertEquals(6, WandTest.count(Blocks.STONE, a, b));

            hold("infused_alloy_pickaxe");
            player.experienceLevel = 10;
            BlockState stone = Blocks.STONE.defaultBlockState();
            // Read at level 10 with the default config.
            float boosted = player.getDestroySpeed(stone, null);
            set(Config.MAX_LEVEL, 5);
            set(Config.MINING_BOOST, 0.1);
            float capped = player.getDestroySpeed(stone, null);
            set(Config.TOOLS, false);
            // With tools off, the speed is the plain pickaxe's.
            float plain = player.getDestroySpeed(stone, null);
            assertEquals(1.6, boosted / plain, 1e-4);
            // 1.5 matches 1 + 0.1 × 5, the boost per level times the capped 5 levels.
            assertEquals(1.5, capped / plain, 1e-4);

            reset();
            a = WandTest.MID.offset(-2, 0, -2);
            b = WandTest.MID.offset(2, 0, 2);
            WandTest.fill(Blocks.DIRT, a, b);
            ItemStack hoe = hold("infused_alloy_hoe");
            set(Config.TOOLS, true);
            set(Config.HOE_RADIUS[0], 2);
            ToolTest.useOn(hoe, WandTest.MID);
            // A radius of 2 tills the full 5×5 square, 25 blocks.
            assertEquals(25, WandTest.count(Blocks.FARMLAND, a, b));

            reset();
            // Five levels from zero grant 55 points.
            player.giveExperienceLevels(5);
            Item travel = hold("infused_staff_of_travelling").getItem();
            set(Config.TRAVEL_COST[0], 3);
            set(Config.TRAVEL_SPEED[0], 2.0);
            set(Config.STAFF_COOLDOWN, 0);
            use();
            assertEquals(2.0, player.getDeltaMovement().length(), 1e-6);
            // 55 minus the travel cost of 3 leaves 52.
            assertEquals(52, Power.points(player));
            assertFalse(player.getCooldowns().isOnCooldown(travel));
            set(Config.STAFFS, false);
            assertEquals(InteractionResult.FAIL, use());
            set(Config.STAFFS, true);

            hold("infused_staff_of_teleportation");
            level.setBlockAndUpdate(new BlockPos(5, 63, 0), Blocks.STONE.defaultBlockState());
            lookAt(new BlockPos(5, 63, 0), Direction.UP);
            set(Config.TELEPORT_COST[0], 4);
            set(Config.TELEPORT_REACH[0], 3);
            // The block is beyond a reach of 3, so use fails.
            assertEquals(InteractionResult.FAIL, use(), "out of reach");
            set(Config.TELEPORT_REACH[0], 8);
            use();
            assertEquals(new BlockPos(5, 64, 0), player.blockPosition());
            // The teleport lands on top of the block and costs 4: 52 − 4 = 48.
            assertEquals(48, Power.points(player));

            reset();
            player.giveExperienceLevels(5);
            player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(MeltaVex.item("infused_armored_elytra")));
            set(Config.FLIGHT_SPEED[0], 0.2);
            set(Config.FLIGHT_INTERVAL[0], 1);
            game.tick();
            // The flying speed comes straight from the config value.
            assertEquals(0.2f, player.getAbilities().getFlyingSpeed());
            player.getAbilities().flying = true;
            game.tick(5);
            // Five ticks at an interval of 1 cost five points: 55 − 5 = 50.
            assertEquals(50, Power.points(player), "one point a tick");
            set(Config.FLIGHT, false);
            game.tick();
            // With flight off, the next tick takes away the ability to fly.
            assertFalse(player.getAbilities().mayfly);

            set(Config.ARMOR, false);
            game.tick();
            ArmourTest.hit(level.damageSources().cactus(), 10);
            // With armour off, the hit leaves the 50 points untouched.
            assertEquals(50, Power.points(player), "no XP spent on the hit");

            reset();
            WandTest.floor(Blocks.STONE);
            WandTest.hold("emblazoned", new ItemStack(Items.STONE, 9));
            set(Config.WANDS, false);
            // A disabled wand passes instead of building.
            assertEquals(InteractionResult.PASS, WandTest.use(WandTest.MID, Direction.UP));

            reset();
            CombatTest.block("infused_alloy_shield");
            set(Config.SHIELDS, false);
            Zombie zombie = mob(EntityType.ZOMBIE, 0.5, 8.5);
            Arrow arrow = CombatTest.fire(CombatTest.arrowFrom(zombie), 6);
            // With shields off, the arrow keeps the zombie as owner.
            assertSame(zombie, arrow.getOwner(), "the blocked arrow is not reflected");
        } finally {
            // Restores every changed value, newest first, whether or not an assertion failed.
            undo.forEach(Runnable::run);
        }
    }
}
