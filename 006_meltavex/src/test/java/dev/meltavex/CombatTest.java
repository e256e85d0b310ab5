/*
 * Tests bows that shoot without arrows and charge XP points, and gear shields that reflect
 * projectiles. hold(), use(), fire(), block() and arrowFrom() are static, and ConfigTest reuses
 * them. Reflection is checked by the projectile's owner and by the sign of its z velocity. The
 * player looks along +z, so whether a projectile is reflected depends on whether it comes from in
 * front or from behind.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** XP bows, gear shields reflecting projectiles. */
class CombatTest extends StandInGameTest {
    /**
     * Returns the stack so callers can keep checking that very instance, as ConfigTest does with
     * the hoe.
     */
    static ItemStack hold(String name) {
        ItemStack stack = new ItemStack(MeltaVex.item(name));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Uses the held item, as the server handles the use packet. */
    static InteractionResult use() {
        // Goes through the server game mode directly, so the result is the one the server would
        // act on.
        return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void xpBowShootsWithoutArrowsPayingXp() {
        hold("infused_alloy_bow");
        // The level is set directly, and the point count is read afterwards as the baseline.
        player.experienceLevel = 10;
        int points = Power.points(player);
        use();
        assertTrue(player.isUsingItem());
        // Twenty ticks draw the bow fully, which makes the arrow critical.
        game.tick(20);
        player.releaseUsingItem(); // what the client's RELEASE_USE_ITEM does on the server
        List<Arrow> arrows = level.getEntitiesOfClass(Arrow.class, new AABB(-16, 48, -16, 16, 80, 16));
        assertEquals(1, arrows.size());
        Arrow arrow = arrows.getFirst();
        assertSame(player, arrow.getOwner());
        assertTrue(arrow.isCritArrow()); // fully drawn
        // Worked value: 2 + 2 × 10 / 40 = 2.5.
        assertEquals(2 + 2.0 * 10 / 40, arrow.getBaseDamage(), 1e-9); // tier 1: 2 + 2 x level / (level + 30)
        // The arrow cannot be picked up, so the shot creates no free arrows.
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.pickup);
        // One shot costs one point.
        assertEquals(points - 1, Power.points(player));

        // Without the tier's points the bow will not draw.
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        game.tick();
        hold("emblazoned_bow");
        // With no points the use fails and the player does not start drawing.
        assertEquals(InteractionResult.FAIL, use());
        assertFalse(player.isUsingItem());
    }

    /** Sends {@code projectile} at the player and lets it fly for {@code ticks}. */
    static <T extends Projectile> T fire(T projectile, int ticks) {
        level.addFreshEntity(projectile);
        // The projectile flies for the given number of ticks before the caller checks it.
        game.tick(ticks);
        return projectile;
    }

    static void block(String shield) {
        hold(shield);
        use();
        // The shield takes five ticks of use before isBlocking becomes true.
        game.tick(5);
        assertTrue(player.isBlocking());
    }

    static Arrow arrowFrom(Zombie zombie) {
        Arrow arrow = new Arrow(level, zombie, new ItemStack(Items.ARROW), null);
        // The sign of 0.5 minus the zombie's z aims the arrow at the player. From z 8.5 it gives
        // -1, from -7.5 it gives +1. Speed is 1.5 with no spread.
        arrow.shoot(0, 0, Math.signum(0.5 - zombie.getZ()), 1.5f, 0);
        return arrow;
    }

    @Test
    void gearShieldReflectsArrowsBackOwnedByTheDefender() {
        block("infused_alloy_shield");
        Zombie zombie = mob(EntityType.ZOMBIE, 0.5, 8.5); // in front: the player looks along +z
        Arrow arrow = fire(arrowFrom(zombie), 6);
        // After reflection the player owns the arrow and it flies back toward +z.
        assertSame(player, arrow.getOwner());
        assertTrue(arrow.getDeltaMovement().z > 0);
        assertEquals(player.getMaxHealth(), player.getHealth());
        // The reflection costs the shield one point of durability, and the player takes no damage.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        game.tick(10);
        // Ten more ticks carry the arrow back into the zombie that shot it.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth()); // the sender takes its own arrow

        // From behind there is no reflection: the arrow hits.
        Zombie behind = mob(EntityType.ZOMBIE, 0.5, -7.5);
        Arrow back = fire(arrowFrom(behind), 6);
        assertSame(behind, back.getOwner());
        // The arrow from behind keeps its owner and hurts the player.
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void onlyHigherTierShieldsReflectFireballs() {
        for (String shield : new String[] {"infused_alloy_shield", "energetic_diamond_shield"}) {
            block(shield);
            // The fireball starts in front at z 4.5 and moves toward -z, at the player.
            SmallFireball ball = fire(new SmallFireball(level, 0.5, 65, 4.5, new Vec3(0, 0, -1)), 12);
            if (shield.startsWith("infused")) {
                // The lower-tier shield only stops the fireball, and its owner stays unchanged.
                assertTrue(ball.isRemoved()); // blocked, not sent back
                assertNotSame(player, ball.getOwner());
            } else {
                assertSame(player, ball.getOwner());
                assertTrue(ball.getDeltaMovement().z > 0);
            }
            // Stopping use ends blocking so the next shield starts fresh.
            player.stopUsingItem();
        }
    }
}
