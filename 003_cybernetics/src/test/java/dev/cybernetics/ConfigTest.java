/*
 * Tests config that changes modules' behaviour. Per-family switches silence one module, ability
 * numbers rescale speed, jump, step, retaliation, detection range and feed interval, and client
 * policies turn the minimap, atlas and block sensor on or off. Each value is set through with(),
 * which holds it only while its lambda runs.
 */
package dev.cybernetics;

import static dev.cybernetics.AbilityTest.bonus;
import static dev.cybernetics.HudTest.gear;
import static dev.cybernetics.HudTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.cybernetics.ClientFeatures.Policy;
import dev.cybernetics.client.AtlasScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** [modules] switches, [abilities] numbers, the client map and sensor policies. */
class ConfigTest extends StandInGameTest {
    @Test
    void moduleSwitchTurnsOnlyThatFamilyOff() {
        // A stone block in front of the player gives the sensor something to name.
        level.setBlockAndUpdate(new BlockPos(0, 65, 2), Blocks.STONE.defaultBlockState());
        ItemStack helmet = wear(gear(2, EquipmentSlot.HEAD, "sensor", "map"));
        with(CyConfig.ENABLED.get("sensor"), false, () -> {
            List<String> drawn = texts(mc.renderFrame(0));
            assertFalse(drawn.contains("Stone"));
            assertTrue(drawn.contains("N")); // the minimap stays
            // Switching a family off leaves the module fitted; only its effect stops.
            assertTrue(Cybernetics.installed(helmet, "sensor")); // the module stays fitted
        });
        // Once the switch is restored the sensor names the stone again.
        assertTrue(texts(mc.renderFrame(0)).contains("Stone"));
    }

    @Test
    void abilityNumbersChangeTheirEffects() {
        wear(gear(2, EquipmentSlot.LEGS, "mobility"));
        wear(gear(2, EquipmentSlot.FEET, "step_assist"));
        wear(gear(2, EquipmentSlot.CHEST, "reflective"));
        // Nested with() calls hold all three values for the same tick.
        with(CyConfig.SPEED, 0.5, () -> with(CyConfig.JUMP, 0.25, () -> with(CyConfig.STEP, 1.5, () -> {
            game.tick();
            var speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            // At tier 2, a speed value of 0.5 gives 1 + 0.5 × 2 = 2.0 times the base speed.
            assertEquals(speed.getBaseValue() * 2.0, speed.getValue(), 1e-9);
            // At tier 2, a jump value of 0.25 gives 0.25 × 2 = 0.5.
            assertEquals(0.5, bonus(Attributes.JUMP_STRENGTH), 1e-9);
            // The step bonus equals the configured 1.5 at tier 2.
            assertEquals(1.5, bonus(Attributes.STEP_HEIGHT), 1e-9);
        })));

        Zombie zombie = ShieldTest.zombie();
        game.tick(20); // the shield's cooldown counts from game time 0
        // Retaliation is set to 7 only for this hit.
        with(CyConfig.RETALIATION, 7.0, () -> player.hurt(player.damageSources().mobAttack(zombie), 1));
        // A zombie's 20 health minus 7 leaves 13.
        assertEquals(13, zombie.getHealth());
        zombie.discard();

        // detection range: a creeper 5 blocks behind is out of a 3-block range
        wear(gear(1, EquipmentSlot.HEAD, "mob_detection"));
        mob(EntityType.CREEPER, 0.5, -4.5);
        with(CyConfig.DETECTION, 3, () -> {
            frameAt(5);
            // With a 3-block range no warning is shown; outside with() the default range reports
            // the creeper.
            assertNull(mc.gui.getOverlayMessage());
        });
        frameAt(5);
        assertEquals("Creeper behind you!", mc.gui.getOverlayMessage().getString());

        // feed interval: fed within 5 ticks only when the interval is 5
        wear(gear(2, EquipmentSlot.HEAD, "auto_feeder"));
        player.getInventory().setItem(0, new ItemStack(Items.BREAD, 2));
        // The same test runs once with interval 20 and once with 5, with two breads in slot 0.
        for (int interval : new int[]{20, 5}) {
            with(CyConfig.FEED_INTERVAL, interval, () -> {
                // A full food bar keeps the feeder idle while ticks are advanced to the starting
                // point.
                player.getFoodData().setFoodLevel(20);
                while (player.tickCount % 20 != 2) game.tick(); // the next 5 ticks hold a multiple of 5, none of 20
                player.getFoodData().setFoodLevel(10);
                // The food level drops to 10 just before these 5 ticks, so a feed inside them
                // shows in the result.
                game.tick(5);
            });
            // Only interval 5 feeds: 10 plus bread's 5 gives 15.
            assertEquals(interval == 5 ? 15 : 10, player.getFoodData().getFoodLevel(), "interval " + interval);
        }
    }

    @Test
    void clientPoliciesSwitchMapAndSensor() {
        level.setBlockAndUpdate(new BlockPos(0, 65, 2), Blocks.STONE.defaultBlockState());
        wear(gear(2, EquipmentSlot.HEAD, "sensor", "map"));
        // With MAP off the minimap's N is not drawn and M opens no screen.
        with(ClientFeatures.MAP, Policy.OFF, () -> {
            assertFalse(texts(mc.renderFrame(0)).contains("N"));
            press(GLFW.GLFW_KEY_M);
            assertNull(mc.screen);
        });
        with(ClientFeatures.SENSOR, Policy.OFF, () -> assertFalse(texts(mc.renderFrame(0)).contains("Stone")));
        for (Policy on : List.of(Policy.ON, Policy.AUTO)) // AUTO: no Xaero, JourneyMap, Jade, WTHIT or TOP loaded
            with(ClientFeatures.MAP, on, () -> with(ClientFeatures.SENSOR, on, () -> {
                List<String> drawn = texts(mc.renderFrame(0));
                assertTrue(drawn.contains("N") && drawn.contains("Stone"), on.name());
            }));
        // Outside every with() the map policy is back to its default, which lets M open the atlas.
        press(GLFW.GLFW_KEY_M);
        assertInstanceOf(AtlasScreen.class, mc.screen);
    }
}
