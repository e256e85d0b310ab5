/*
 * Game tests for bank goblins guarding a crucible. The first places a crucible by command, opens
 * its lockbox and follows the guards from noticing, to the alarm, to spells that hit the player.
 * The second builds crucible terrain with the WildTest helpers and lets chunk generation build the
 * crucible. It then checks that a struck goblin leads to the alarm and to more guards. Both read
 * the alarm from the client's overlay message.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Bank goblins (spawning, noticing, the alarm, chasing and casting) and security fires calling backup, in a generated crucible too. */
class SecurityTest extends WildTest {
    @Test
    void goblinsNoticeAVaultOpenedRaiseTheAlarmAndCastAtTheIntruder() {
        // The bank and lockbox positions below are where the place command is expected to build,
        // near the player's new spot. The lockbox is 8 blocks west of the bank and one up.
        player.teleportTo(-3000.5, 100, -3000.5);
        mc.getConnection().sendCommand("braravia place crucible");
        BlockPos bank = new BlockPos(-3001, 100, -3001), lockbox = bank.offset(-8, 1, 0);
        List<BankGoblin> guards = BankSecurity.guards(level, bank);
        assertEquals(6, guards.size());
        player.teleportTo(lockbox.getX() + 0.5, lockbox.getY() + 1, lockbox.getZ() + 1.5);
        // Opening and closing the lockbox with security off, then 41 ticks, must leave every one
        // of the six guards without a target.
        with("security", false, () -> {
            useOn(ItemStack.EMPTY, lockbox);
            player.closeContainer();
            game.tick(41);
        });
        assertTrue(guards.stream().allMatch(g -> g.getTarget() == null), "security switched off");
        useOn(ItemStack.EMPTY, lockbox);
        player.closeContainer();
        // Right after closing, at least one guard targets the player while no alarm message shows
        // yet. 41 ticks later the alarm is up and every guard targets the player.
        assertTrue(guards.stream().anyMatch(g -> g.getTarget() == player), "the nearest guard eyes the intruder");
        assertNull(mc.gui.getOverlayMessage());
        game.tick(41);
        assertEquals("The goblins have raised the alarm!", mc.gui.getOverlayMessage().getString());
        assertTrue(guards.stream().allMatch(g -> g.getTarget() == player), "all guards take up the chase");
        float health = player.getHealth();
        game.tick(40);
        assertTrue(player.getHealth() < health, "spells hit the intruder");
        assertTrue(guards.stream().anyMatch(g -> g.distanceToSqr(player) < 10.5 * 10.5), "they close in");
    }

    @Test
    void aSecurityFireBetweenTwoOthersCallsBackupInAGeneratedCrucible() {
        // Netherrack fills region (1, 1)'s crucible site, and loading the chunks there builds the
        // crucible; one tick then passes before the goblin is added.
        BlockPos bank = crucibleTerrain(1, 1);
        loadCrucible(bank);
        game.tick();
        BankGoblin guard = mob(Creatures.GOBLIN.get(), 0, 0);
        // The goblin is set 18.5 blocks north of the bank and one block up, and must adopt that
        // bank within 20 ticks.
        guard.setPos(bank.getX() + 3.5, bank.getY() + 1, bank.getZ() - 18.5);
        game.tick(20);
        assertEquals(bank, guard.bank(), "a goblin in the bank joins it");
        player.teleportTo(bank.getX() + 0.5, bank.getY() + 1, bank.getZ() - 20.5);
        // The player stands 20.5 blocks north of the bank and hits the guard for 1. After 45 ticks
        // the alarm must show, and after 130 more there must be more than one guard.
        guard.hurt(player.damageSources().playerAttack(player), 1.0F);
        game.tick(45);
        assertEquals("The goblins have raised the alarm!", mc.gui.getOverlayMessage().getString());
        game.tick(130);
        assertTrue(BankSecurity.guards(level, bank).size() > 1, "the fires brought in backup");
    }
}
