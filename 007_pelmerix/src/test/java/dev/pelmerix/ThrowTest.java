/*
 * Throws the mod's projectiles from the shared player and follows them over a number of game
 * ticks. A mob counts as frozen while the long EverydayFrozenUntil in its persistent data is later
 * than the level's game time. The sticky net and the tethering flame freeze mobs near where they
 * hit, and the flame freezes longer within a marked zone. The throwable torch becomes a torch
 * block, and the stone pebble skips on water and deals damage.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Sticky net and tethering flame freeze what is near the impact; the throwable torch; the stone pebble. */
class ThrowTest extends StandInGameTest {
    static Zombie target() {
        // Spawns the zombie 5 blocks south of the origin and aims the player at the block above
        // its feet, so a throw heads straight for it.
        Zombie zombie = mob(EntityType.ZOMBIE, 0.5, 5.5);
        lookAt(zombie.blockPosition().above(), Direction.NORTH);
        return zombie;
    }

    static boolean frozen(Zombie zombie) {
        return zombie.getPersistentData().getLong("EverydayFrozenUntil") > level.getGameTime();
    }

    @Test
    void stickyNetFreezesMobsNearTheImpact() {
        // The second zombie stands 12 blocks east of the first, far enough out that the impact
        // leaves it unfrozen.
        Zombie zombie = target(), far = mob(EntityType.ZOMBIE, 12.5, 5.5);
        hold("sticky_net");
        use();
        game.tick(8);
        assertTrue(frozen(zombie));
        assertFalse(frozen(far));
        // Pushes the frozen zombie 2 blocks east; one tick later it is back at x = 0.5.
        zombie.setPos(zombie.getX() + 2, zombie.getY(), zombie.getZ());
        game.tick();
        assertEquals(0.5, zombie.getX(), 1e-6); // held where the net caught it
        // After 8 + 1 + 200 ticks the net's freeze has run out.
        game.tick(200);
        assertFalse(frozen(zombie));
    }

    @Test
    void tetheringFlameFreezesLongerInsideAMarkedZone() {
        Zombie zombie = target();
        hold("tethering_flame");
        use();
        game.tick(8);
        assertTrue(frozen(zombie));
        // The flame's hit records exactly one marked zone in UtilityEvents.ZONES.
        assertEquals(1, UtilityEvents.ZONES.size());
        // The zombie is still frozen 258 ticks after the throw, past the net's 200.
        game.tick(250);
        assertTrue(frozen(zombie)); // 400 ticks, against the net's 200
    }

    @Test
    void throwableTorchLandsAsATorch() {
        BlockPos floor = new BlockPos(0, 63, 3);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        hold("throwable_torch");
        lookAt(floor, Direction.UP);
        use();
        game.tick(10);
        // The torch lands on top of the stone floor and becomes the mod's throwable torch block
        // there.
        assertTrue(level.getBlockState(floor.above()).is(PelmeRix.THROWABLE_TORCH.get()));
        // Throwing uses up the single torch that was held.
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void stonePebbleSkipsOnWaterAndHurts() {
        // Lays an 11 x 3 strip of water running east from x = 1, at the level of the floor.
        for (BlockPos pos : BlockPos.betweenClosed(1, 63, -1, 11, 63, 1)) level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
        hold("stone_pebble");
        // Yaw -90 faces east, along the water, and pitch 8 aims slightly down, so the pebble meets
        // the water at a shallow angle.
        player.setYRot(-90); // east, over the water
        player.setXRot(8);
        use();
        game.tick(6);
        // Takes the first pebble found in a wide box around the origin; its Skips count in
        // persistent data shows it bounced off the water at least once.
        UtilityProjectile pebble = level.getEntitiesOfClass(UtilityProjectile.class, new AABB(-20, 40, -20, 20, 80, 20)).getFirst();
        assertTrue(pebble.getPersistentData().getInt("Skips") > 0);
        Zombie zombie = target();
        float health = zombie.getHealth();
        hold("stone_pebble");
        use();
        game.tick(8);
        assertTrue(zombie.getHealth() < health); // 1, less its armour
    }
}
