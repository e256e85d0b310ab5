/*
 * Tests travel and health items with a shared player whose position is set by standAt. The home
 * and tetherbloom teleporters set a home when used while sneaking and return there later. Wayback
 * dust brings the player back when its timer ends. Heart containers raise and lower maximum
 * health, bosses drop them, and heart pieces appear in end city loot. The last test checks the
 * extra-heart HUD by reading pixels of a rendered frame.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.item;
import static dev.pelmerix.PortableTest.use;
import static dev.pelmerix.PortableTest.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Teleporters and wayback dust, heart containers, boss hearts, heart pieces in chests, the heart HUD. */
class TravelTest extends StandInGameTest {
    static void standAt(int x, int z) {
        // Puts a stone block under the target spot so the player stands on it at y = 64, centred
        // in the block.
        level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        player.teleportTo(x + 0.5, 64, z + 0.5);
    }

    @Test
    void homeTeleporterGoesHomeAndBackForXp() {
        standAt(0, 0);
        hold("home_teleporter");
        // Sneaking while using sets the home at (0, 0).
        player.setShiftKeyDown(true);
        use();
        player.setShiftKeyDown(false);
        standAt(8, 5);
        assertEquals(InteractionResult.FAIL, use()); // 8 XP points needed
        player.giveExperiencePoints(20);
        // 20 points in, a trip home, a trip back to (8, 5), and 4 points left: each trip costs 8.
        use();
        assertEquals(new BlockPos(0, 64, 0), player.blockPosition());
        use();
        assertEquals(new BlockPos(8, 64, 5), player.blockPosition());
        assertEquals(4, Util.xp(player));
    }

    @Test
    void tetherbloomTeleporterIsFreeForFourUses() {
        standAt(0, 0);
        ItemStack teleporter = hold("tetherbloom_teleporter");
        player.setShiftKeyDown(true);
        use();
        player.setShiftKeyDown(false);
        // Four trips home cost no XP, since none is given; after the fourth, the returned stack
        // itself has been used up.
        for (int i = 1; i <= 4; i++) {
            standAt(6, 6);
            use();
            assertEquals(new BlockPos(0, 64, 0), player.blockPosition());
        }
        assertTrue(teleporter.isEmpty());
    }

    @Test
    void waybackDustReturnsThePlayerWhenItsTimerEnds() {
        standAt(0, 0);
        hold("wayback_dust");
        with(Config.WAYBACK_EXTENSION, 20, () -> use());
        standAt(9, 0);
        // 15 ticks after use the player is still at the new spot, and by 25 ticks they have been
        // returned, so the timer ends between the two.
        game.tick(15);
        assertEquals(new BlockPos(9, 64, 0), player.blockPosition());
        game.tick(10);
        assertEquals(new BlockPos(0, 64, 0), player.blockPosition());
    }

    @Test
    void heartContainersAddHealthAndAreKeptOnRespawn() {
        // Three heart containers: two uses raise maximum health from 20 to 24.
        hold("heart_container").grow(2);
        use();
        use();
        game.tick();
        assertEquals(24, player.getMaxHealth());
        // Using one while sneaking takes a container back out: health drops to 22, and the
        // inventory ends up with the one left in hand plus the one returned.
        player.setShiftKeyDown(true);
        use();
        player.setShiftKeyDown(false);
        game.tick();
        assertEquals(22, player.getMaxHealth());
        assertEquals(2, player.getInventory().countItem(item("heart_container"))); // one left, one given back
        // Respawning replaces the player object, so the field is reassigned; the 22 maximum health
        // must carry over to the new player.
        player = game.server().getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        game.tick();
        assertEquals(22, player.getMaxHealth());
    }

    @Test
    void bossesDropAHeartContainer() {
        // The raw cast lets the single mob helper spawn each type; the zombie is the control that
        // must not drop a heart.
        for (EntityType<? extends LivingEntity> type : java.util.List.of(EntityType.WITHER, EntityType.WARDEN, EntityType.ZOMBIE)) {
            // Removes item entities left by the previous mob, so a drop is only counted for the
            // mob just killed.
            level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(12)).forEach(Entity::discard);
            LivingEntity boss = mob((EntityType) type, 4, 4);
            boss.hurt(level.damageSources().playerAttack(player), 1000);
            boolean heart = level.getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(2)).stream().anyMatch(i -> i.getItem().is(item("heart_container")));
            assertEquals(type != EntityType.ZOMBIE, heart, type.toString());
        }
    }

    @Test
    void heartPiecesTurnUpInEndCityChests() {
        // The heart loot chance is set to 1.0, so a missing heart piece can only come from the
        // table being left out, not from bad luck.
        with(Config.HEART_LOOT, 1.0, () -> {
            for (String table : new String[] {"chests/end_city_treasure", "chests/simple_dungeon"}) {
                BlockPos pos = new BlockPos(0, 64, 2);
                level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
                ((ChestBlockEntity) level.getBlockEntity(pos)).setLootTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(table)), 1L);
                useOn(pos, Direction.UP);
                // Slot 0 should hold a heart piece only for the end city table.
                assertEquals(table.contains("end_city"), ((ChestBlockEntity) level.getBlockEntity(pos)).getItem(0).is(item("heart_piece")), table);
                // Closes and removes the chest so that the next table starts from a fresh block
                // entity.
                player.closeContainer();
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            }
        });
    }

    @Test
    void extraHeartsAreDrawnInLayers() {
        // The pixel at (153, 235) lies over the first heart; with no extra hearts the mod draws
        // nothing there.
        assertEquals(0, mc.renderFrame(0).getPixel(153, 235)); // vanilla hearts: sprites, not drawn here
        player.getPersistentData().putInt("EverydayHearts", 1);
        game.tick();
        // One extra heart from EverydayHearts lifts maximum health to 22 after a tick, and healing
        // to 22 fills the second layer.
        player.setHealth(22);
        game.tick();
        assertEquals(0xFFFFD64B, mc.renderFrame(0).getPixel(153, 235)); // the second layer's yellow over the first heart
    }
}
