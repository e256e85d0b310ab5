package dev.meltavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Elytras, glider and armoured elytras glide and wear; XP-powered flight. */
class FlightTest extends StandInGameTest {
    static ItemStack wear(String name) {
        ItemStack stack = new ItemStack(MeltaVex.item(name));
        player.setItemSlot(EquipmentSlot.CHEST, stack);
        return stack;
    }

    @Test
    void wingsGlideAndWearWhileGliding() {
        // No points: these glide only, no powered flight.
        for (String name : new String[] {"glider", "infused_elytra", "enderic_armored_elytra"}) {
            ItemStack wings = wear(name);
            assertTrue(player.tryToStartFallFlying(), name); // in mid-air, as the client's jump asks
            game.tick(20);
            assertTrue(player.isFallFlying(), name);
            assertEquals(1, wings.getDamageValue(), name); // one point per second of gliding
            player.stopFallFlying();
        }
        // A plain chestplate does not glide; wings one point from breaking stop gliding.
        wear("infused_alloy_chestplate");
        assertFalse(player.tryToStartFallFlying());
        ItemStack worn = wear("infused_elytra");
        // Two points from breaking: one second of gliding wears it to one point from breaking.
        worn.setDamageValue(worn.getMaxDamage() - 2);
        assertTrue(player.tryToStartFallFlying());
        // The twentieth tick wears the point; the tick after ends the glide.
        game.tick(21);
        assertFalse(player.isFallFlying());
    }

    /** Wears tier 1 wings with some points; the next tick grants flight, and the player takes off. */
    static ItemStack fly() {
        ItemStack wings = wear("infused_elytra");
        // Level 5 is 55 points, enough to be granted flight on the next tick.
        player.experienceLevel = 5;
        game.tick();
        Abilities abilities = player.getAbilities();
        assertTrue(abilities.mayfly);
        // Tier 1 flight speed; vanilla's 0.05 returns once flight is taken away.
        assertEquals(0.055f, abilities.getFlyingSpeed(), 1e-6);
        abilities.flying = true;
        return wings;
    }

    static void assertGrounded() {
        assertFalse(player.getAbilities().mayfly);
        assertFalse(player.getAbilities().flying);
        // 0.05 is the vanilla default flying speed, restored when powered flight ends.
        assertEquals(0.05f, player.getAbilities().getFlyingSpeed(), 1e-6);
    }

    @Test
    void zTogglesXpPoweredFlightPaidInPoints() {
        fly();
        int points = Power.points(player);
        game.tick(40);
        assertEquals(points - 2, Power.points(player)); // tier 1: one point per 20 ticks of flight
        press(GLFW.GLFW_KEY_Z);
        assertGrounded();
        assertTrue(player.isFallFlying()); // gliding instead
        press(GLFW.GLFW_KEY_Z);
        assertTrue(player.getAbilities().mayfly);
        assertTrue(player.getAbilities().flying);
        assertFalse(player.isFallFlying());

        // Flight ends when the points run out...
        player.experienceLevel = 0;
        // Level 0 needs 7 points for the next level, so a progress of 1/7 is one point.
        player.experienceProgress = 1 / 7f; // one point
        // Twenty ticks of flight spend that last point.
        game.tick(20);
        assertGrounded();
        // ...when the wings come off or wear out...
        fly();
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        game.tick();
        assertGrounded();
        ItemStack wings = fly();
        // One point from breaking counts as worn out and ends flight on the next tick.
        wings.setDamageValue(wings.getMaxDamage() - 1);
        game.tick();
        assertGrounded();
        // ...and at logout (the first thing PlayerList.remove does; the player itself stays for the other tests).
        fly();
        // The event is posted directly, so the player is not removed from the server.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertGrounded();
    }
}
