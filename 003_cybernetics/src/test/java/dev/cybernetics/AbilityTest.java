/*
 * Tests that modules fitted into worn shells change the player's attributes, fall damage and
 * hunger as the game ticks. Shells come from ShellTest's piece and host helpers, and each effect
 * is read as the gap between an attribute's value and its base. The modules are also checked when
 * their family is switched off in the config and after they are taken out. The food-source API is
 * joined by reflection through a dynamic proxy, which is removed again afterwards.
 */
package dev.cybernetics;

import static dev.cybernetics.ShellTest.carried;
import static dev.cybernetics.ShellTest.host;
import static dev.cybernetics.ShellTest.piece;
import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.FEET;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.LEGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Worn modules acting as the player ticks and the food-source API. */
class AbilityTest extends StandInGameTest {
    /**
     * Value minus base is exactly what modifiers add: for example, 0.24 on jump strength once
     * tier-3 mobility is worn.
     */
    static double bonus(Holder<Attribute> attribute) {
        return player.getAttributeValue(attribute) - player.getAttribute(attribute).getBaseValue();
    }

    @Test
    void mobilityRaisesSpeedAndJumpByTierWhileInstalledAndEnabled() {
        player.setItemSlot(LEGS, host(piece(3, LEGS), "mobility"));
        game.tick();
        // At tier 3 speed is multiplied by 1.3, while jump gets a flat 0.24 added.
        assertEquals(player.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() * 1.3,
                player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(0.24, bonus(Attributes.JUMP_STRENGTH), 1e-9);
        // Inside the switch a single tick is enough to drop both modifiers; the sum of the two
        // bonuses must be zero.
        with(CyConfig.ENABLED.get("mobility"), false, () -> {
            game.tick();
            assertEquals(0, bonus(Attributes.MOVEMENT_SPEED) + bonus(Attributes.JUMP_STRENGTH));
        });
        // Outside with() the family is enabled again and one tick restores the jump bonus.
        game.tick();
        assertEquals(0.24, bonus(Attributes.JUMP_STRENGTH), 1e-9);
        click(7, 1, ClickType.PICKUP); // right-click the worn leggings: the module comes off
        // The cursor now carries the mobility module taken out of the leggings.
        assertTrue(ItemStack.isSameItem(ShellTest.module("mobility"), carried()));
        game.tick();
        // With the module out of the leggings, the next tick leaves no bonus behind.
        assertEquals(0, bonus(Attributes.MOVEMENT_SPEED) + bonus(Attributes.JUMP_STRENGTH));
    }

    @Test
    void bootsGiveStepAssistAndSoftenFalls() {
        player.setItemSlot(FEET, host(piece(2, FEET), "step_assist", "fall_protection"));
        game.tick();
        // Tier-2 step assist adds 0.45 to step height.
        assertEquals(0.45, bonus(Attributes.STEP_HEIGHT), 1e-9);
        player.causeFallDamage(13, 1, player.damageSources().fall()); // 10 beyond the safe distance, 40% off
        // Health started at the maximum, so exactly 6 health was lost.
        assertEquals(player.getMaxHealth() - 6, player.getHealth(), 1e-6);
    }

    @Test
    void reachExtendsBlockAndEntityRangeByTier() {
        player.setItemSlot(CHEST, host(piece(3, CHEST), "reach"));
        game.tick();
        // Tier 3 adds 8 to both interaction ranges.
        assertEquals(8, bonus(Attributes.BLOCK_INTERACTION_RANGE), 1e-9);
        assertEquals(8, bonus(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        // After the swap the bonus is 12, not 8 plus 12, so the old piece's modifier is replaced
        // rather than stacked.
        player.setItemSlot(CHEST, host(piece(4, CHEST), "reach"));
        game.tick();
        assertEquals(12, bonus(Attributes.BLOCK_INTERACTION_RANGE), 1e-9);
    }

    @Test
    void autoFeederEatsTheBestSafeFoodThenAsksFoodSources() throws Exception {
        // A one-element array lets the proxy's lambda count consume calls.
        int[] consumed = {0};
        // Loading the interface and its register method by name joins the API without a
        // compile-time reference.
        Class<?> api = Class.forName("dev.cybernetics.Abilities$FoodSource"); // as another mod joins it
        // peek always offers a fresh bread and consume only counts the call; every other method
        // returns null.
        Object source = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (proxy, m, args) -> {
            if (m.getName().equals("consume")) consumed[0]++;
            return m.getName().equals("peek") ? new ItemStack(Items.BREAD) : null;
        });
        // registerFoodSource is static, so it is invoked with a null receiver.
        Class.forName("dev.cybernetics.Abilities").getMethod("registerFoodSource", api).invoke(null, source);
        try {
            player.setItemSlot(HEAD, host(piece(2, HEAD), "auto_feeder"));
            ItemStack[] food = {new ItemStack(Items.ROTTEN_FLESH), new ItemStack(Items.SUSPICIOUS_STEW),
                    new ItemStack(Items.COOKED_BEEF), new ItemStack(Items.BREAD)};
            for (int i = 0; i < food.length; i++) player.getInventory().setItem(i, food[i]);
            // Bread fits the 6 free points; the only other foods are rotten flesh and suspicious
            // stew.
            player.getFoodData().setFoodLevel(14); // room for 6: beef (8) would be wasted
            game.tick(20);
            // 14 plus bread's 5 gives 19, so bread was eaten once and beef was passed over.
            assertEquals(19, player.getFoodData().getFoodLevel());
            assertTrue(player.getInventory().getItem(3).isEmpty());
            for (int i = 0; i < 3; i++) assertEquals(1, player.getInventory().getItem(i).getCount());
            // The source is not asked while the inventory still holds food the feeder will eat.
            assertEquals(0, consumed[0]);

            // Removing the beef leaves only rotten flesh and stew, which the feeder skips.
            player.getInventory().setItem(2, ItemStack.EMPTY);
            player.getFoodData().setFoodLevel(10); // nothing safe left: the source feeds
            game.tick(20);
            // 10 plus 5 from the proxy's bread gives 15, taken with a single consume.
            assertEquals(15, player.getFoodData().getFoodLevel());
            assertEquals(1, consumed[0]);
        } finally { // later test classes start without this source
            // FOOD_SOURCES is a private static list; the proxy is removed by identity so that no
            // other source is touched.
            Field sources = Abilities.class.getDeclaredField("FOOD_SOURCES");
            sources.setAccessible(true);
            ((List<?>) sources.get(null)).removeIf(s -> s == source);
        }
    }
}
