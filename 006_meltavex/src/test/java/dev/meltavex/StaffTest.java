package dev.meltavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Staff of teleportation, staff of travelling with its safe landing. */
class StaffTest extends StandInGameTest {
    static InteractionResult use(String name) {
        CombatTest.hold(name);
        return CombatTest.use();
    }

    static void stone(int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    @Test
    void teleportStaffMovesOntoTheBlockLookedAt() {
        String staff = "infused_staff_of_teleportation";
        player.experienceLevel = 1; // 7 points
        stone(0, 65, 10); // straight ahead, at eye height
        assertTrue(use(staff).consumesAction());
        assertEquals(new Vec3(0.5, 65, 9.5), player.position()); // on the face hit
        assertEquals(5, Power.points(player)); // tier 1 costs 2
        assertTrue(player.getCooldowns().isOnCooldown(MeltaVex.item(staff)));
        // Time passes after the use, so the refusals below do not come from the cooldown alone.
        game.tick(20);

        // Refused without moving or paying: nothing in reach, no room at the target, too few points, staffs off.
        player.teleportTo(0.5, 64, 0.5);
        // Facing north, with no block there within the 16 block reach.
        player.setYRot(180);
        assertEquals(InteractionResult.FAIL, use(staff));
        player.setYRot(0);
        // These stones fill the space in front of the target face, so there is no room to land.
        stone(0, 66, 9);
        stone(0, 67, 10);
        assertEquals(InteractionResult.FAIL, use(staff));
        assertEquals(new Vec3(0.5, 64, 0.5), player.position());
        assertEquals(5, Power.points(player));
        // The enderic staff costs 8, more than the 5 points left, so it is refused.
        assertEquals(InteractionResult.FAIL, use("enderic_staff_of_teleportation")); // costs 8
        // With staffs turned off even an affordable use fails, and the points stay at 5.
        with(Config.STAFFS, false, () -> assertEquals(InteractionResult.FAIL, use(staff)));
        assertEquals(5, Power.points(player));
    }

    @Test
    void travellingStaffLaunchesAndHigherTiersLandSafely() {
        player.experienceLevel = 2; // 16 points
        assertTrue(use("energetic_staff_of_travelling").consumesAction());
        assertEquals(0, player.getDeltaMovement().distanceTo(new Vec3(0, 0, 1.95)), 1e-6); // along the look, at tier 2 speed
        // 16 - 14: a tier 2 travelling use costs 2 points.
        assertEquals(14, Power.points(player));
        // The fall that ends the trip does no harm (the game calls causeFallDamage on landing).
        player.causeFallDamage(20, 1, player.damageSources().fall());
        assertEquals(player.getMaxHealth(), player.getHealth());

        // Clears the landing grant from the tier 2 use, so the tier 1 check below is not covered
        // by it.
        player.getPersistentData().remove("EquipmentSafeLanding");
        assertTrue(use("infused_staff_of_travelling").consumesAction());
        // 14 - 13: tier 1 costs 1 point, as its tooltip says.
        assertEquals(13, Power.points(player));
        player.causeFallDamage(20, 1, player.damageSources().fall());
        // A 20 block fall does 20 - 3 = 17 damage.
        assertEquals(player.getMaxHealth() - 17, player.getHealth()); // tier 1 has no safe landing
    }
}
