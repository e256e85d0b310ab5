/*
 * Tests the chest reflective module by hurting the player with a mob or player damage source and
 * checking what the attacker gets back. Every tier pushes the attacker away, tier 2 and up also
 * takes 4 health, and tier 3 also sets it on fire. A cooldown skips retaliation for hits soon
 * after, and when two shielded players fight only the one attacked answers.
 */
package dev.cybernetics;

import static dev.cybernetics.HudTest.gear;
import static dev.cybernetics.HudTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The reflective shield: knockback, electric damage from tier 2, fire from tier 3; cooldown; no ping-pong. */
class ShieldTest extends StandInGameTest {
    static Zombie zombie() {
        // The zombie stands 2.5 blocks south of the player with armour zeroed, so the 4 points of
        // retaliation land in full: 20 - 4 = 16.
        Zombie zombie = mob(EntityType.ZOMBIE, 0.5, 2.5);
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0);
        return zombie;
    }

    @Test
    void shieldRetaliatesByTier() {
        Zombie zombie = zombie();
        for (int tier = 1; tier <= 3; tier++) {
            wear(gear(tier, EquipmentSlot.CHEST, "reflective"));
            // The 20 ticks let the previous tier's exchange wear off before the next hit.
            game.tick(20);
            zombie.setDeltaMovement(Vec3.ZERO);
            zombie.setHealth(20);
            player.hurt(player.damageSources().mobAttack(zombie), 2);
            // A z velocity above 0.5 means the zombie was pushed south, away from the player at
            // the origin.
            assertTrue(zombie.getDeltaMovement().z > 0.5, "pushed away at tier " + tier);
            assertEquals(tier >= 2 ? 16 : 20, zombie.getHealth(), "electric damage at tier " + tier);
            assertEquals(tier >= 3, zombie.getRemainingFireTicks() > 0, "fire at tier " + tier);
        }
    }

    @Test
    void cooldownAndNoPingPong() {
        wear(gear(2, EquipmentSlot.CHEST, "reflective"));
        Zombie zombie = zombie();
        game.tick(20); // past the invulnerability frames of earlier hits
        player.hurt(player.damageSources().mobAttack(zombie), 2);
        assertEquals(16, zombie.getHealth());
        game.tick(2);
        player.hurt(player.damageSources().mobAttack(zombie), 5); // hurts through the invulnerability frames
        // Two ticks after the first answer the player takes the full 5 (20 - 5 = 15), but the
        // zombie stays at 16 because the shield is still cooling down.
        assertEquals(15, player.getHealth());
        assertEquals(16, zombie.getHealth());
        game.tick(10);
        zombie.setDeltaMovement(Vec3.ZERO);
        player.hurt(player.damageSources().mobAttack(zombie), 9);
        // Ten more ticks later the shield answers again: 16 - 4 = 12.
        assertEquals(12, zombie.getHealth());

        // Two shielded players: the attacked one strikes back once, the attacker's shield does not answer that.
        ServerPlayer rival = new ServerPlayer(game.server(), level, new GameProfile(UUID.randomUUID(), "Rival"),
                ClientInformation.createDefault());
        // The rival stands 3 blocks south of the player, in the direction the knockback pushes.
        rival.setPos(0.5, 64, 3.5);
        rival.setItemSlot(EquipmentSlot.CHEST, gear(2, EquipmentSlot.CHEST, "reflective"));
        game.tick(20);
        player.setHealth(20);
        player.hurt(player.damageSources().playerAttack(rival), 2);
        assertEquals(16, rival.getHealth());
        // The player's shield takes 4 from the rival (20 - 4), and the rival's shield does not
        // answer that, so the player loses only the attack's 2.
        assertEquals(18, player.getHealth());
    }
}
