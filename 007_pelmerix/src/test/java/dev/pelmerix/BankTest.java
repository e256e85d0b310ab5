/*
 * Tests the XP bank item and block against the player's XP level and points. Shift-use stores a
 * level and plain use gives one back. Banks soak up orbs up to their capacity, and higher tiers
 * keep a target level set by V or through a screen. The placed block hands out XP and drops a bank
 * carrying what is left. The worked numbers follow the game's XP curve: below level 16, going from
 * level n to n + 1 costs 2n + 7 points.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pelmerix.client.BankScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** XP banks: levels in and out, soaking up orbs, a held target level, the bank block. */
class BankTest extends StandInGameTest {
    @Test
    void useWithdrawsALevelAndShiftUseStoresOne() {
        hold("xp_bank");
        player.experienceLevel = 5;
        player.setShiftKeyDown(true);
        use();
        player.setShiftKeyDown(false);
        // Level 5 drops to 4 as 2 x 4 + 7 = 15 points go into the bank.
        assertEquals(4, player.experienceLevel);
        assertEquals(15, BankItem.stored(player.getMainHandItem())); // the points between levels 4 and 5
        use();
        // Using again gives those 15 points back, which reaches level 5 and empties the bank.
        assertEquals(5, player.experienceLevel);
        assertEquals(0, BankItem.stored(player.getMainHandItem()));
        use(); // empty: nothing to give
        assertEquals(5, player.experienceLevel);
    }

    @Test
    void banksSoakUpOrbsBeforeThePlayer() {
        player.getInventory().setItem(9, new net.minecraft.world.item.ItemStack(PortableTest.item("xp_bank")));
        BankItem.set(player.getInventory().getItem(9), 1390);
        ExperienceOrb orb = new ExperienceOrb(level, player.getX(), player.getY(), player.getZ(), 7);
        level.addFreshEntity(orb);
        // One tick lets the bank take the orb before the player does.
        game.tick();
        // 1390 stored plus 7 would be 1397, past the 1395 limit, so only 5 go into the bank.
        assertEquals(1395, BankItem.stored(player.getInventory().getItem(9)));
        assertEquals(2, Util.xp(player)); // the rest, past the bank's limit
        assertTrue(orb.isRemoved());
    }

    @Test
    void tieredBanksHoldATargetLevel() {
        hold("energetic_xp_bank");
        BankItem.set(player.getMainHandItem(), 100);
        press(GLFW.GLFW_KEY_V); // tier 2: V switches the target (level 1) on
        game.tick();
        assertEquals(1, player.experienceLevel);
        // Going from level 0 to 1 costs 7 points, so 100 - 7 = 93 stay stored.
        assertEquals(93, BankItem.stored(player.getMainHandItem()));
        assertTrue(tooltip(player.getMainHandItem(), false).contains("Target: 1"));
        press(GLFW.GLFW_KEY_V);
        game.tick();
        assertTrue(tooltip(player.getMainHandItem(), false).contains("Target: off"));

        hold("emblazoned_xp_bank");
        BankItem.set(player.getMainHandItem(), 1000);
        press(GLFW.GLFW_KEY_V); // tier 3: a screen to type the level into
        assertInstanceOf(BankScreen.class, mc.screen);
        // Types the characters 1 and 2 into the screen.
        for (char c : "12".toCharArray()) mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0);
        clickAt(250, 150); // Set
        assertNull(mc.screen);
        game.tick();
        // The player ends with exactly the points of level 12.
        assertEquals(Util.points(12), Util.xp(player));
        press(GLFW.GLFW_KEY_V);
        GuiGraphics g = mc.renderFrame(0);
        assertTrue(texts(g).contains("Target: 12"));
        // The screen shows the stored points over this tier's capacity of 139500.
        assertTrue(texts(g).contains(BankItem.stored(player.getMainHandItem()) + " / 139500"));
    }

    @Test
    void theBankBlockIsPlacedUsedAndGivesTheBankBack() {
        BlockPos floor = new BlockPos(0, 63, 2), pos = floor.above();
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        BankItem.set(hold("xp_bank"), 40);
        // Sneaking use on the floor places the bank as a block and takes it from the hand.
        player.setShiftKeyDown(true);
        useOn(floor, Direction.UP);
        player.setShiftKeyDown(false);
        assertTrue(level.getBlockState(pos).getBlock() instanceof BankBlock);
        assertTrue(player.getMainHandItem().isEmpty());
        // Using the block without an item raises the player to level 1, which costs 7 of the 40
        // stored points.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(1, player.experienceLevel);
        player.gameMode.destroyBlock(pos);
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).getFirst();
        // The dropped bank keeps the 40 - 7 = 33 points that remain.
        assertEquals(33, BankItem.stored(drop.getItem()));
    }
}
