/*
 * Binds iron golems to players through bind, which hands the owner an emerald, interacts with the
 * golem, and returns the PersonalGuard found in the golem's bounding box, or null. The tests check
 * what the swap keeps: position, health and name. They check that the owner is recorded in ownerId
 * and in the GuardOwner persistent tag, and that creative mode keeps the emerald. A bound guard
 * walks to its owner, kills a zombie and leaves a cow unhurt. It gets a distant chunk ticking and
 * teleports beside its owner, across dimensions too. GuardLocations keeps an offline owner's guard
 * chunk so that chunk ticks again at login.
 */
package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** An emerald binds an iron golem as a personal guard, the guard's ticks, its chunk reloaded at login, the owner marker. */
class GuardTest extends Golems {
    private static PersonalGuard bind(ServerPlayer owner, IronGolem golem) {
        ItemStack emerald = new ItemStack(Items.EMERALD);
        owner.setItemInHand(InteractionHand.MAIN_HAND, emerald);
        owner.interactOn(golem, InteractionHand.MAIN_HAND);
        // Null means no guard was made, as when the GUARDS switch is off.
        return level.getEntitiesOfClass(PersonalGuard.class, golem.getBoundingBox()).stream().findFirst().orElse(null);
    }

    /**
     * Asks the server's chunk source whether the chunk holding the position is ticking, using its
     * packed long key.
     */
    private static boolean ticking(BlockPos pos) {
        return level.getChunkSource().isPositionTicking(new ChunkPos(pos).toLong());
    }

    @Test
    void emeraldTurnsAnIronGolemIntoAPersonalGuard() {
        floorAndChest();
        IronGolem golem = mob(EntityType.IRON_GOLEM, 5.5, 4.5);
        golem.setHealth(70);
        golem.setCustomName(Component.literal("Steve"));
        // With guards switched off, the interaction leaves the golem as it is.
        with(WorkerConfig.GUARDS, false, () -> assertEquals(null, bind(player, golem)));
        assertTrue(golem.isAlive());

        PersonalGuard guard = bind(player, golem);
        assertTrue(golem.isRemoved());
        assertEquals(golem.position(), guard.position());
        assertEquals(70, guard.getHealth());
        assertEquals("Steve", guard.getName().getString());
        assertTrue(player.getMainHandItem().isEmpty()); // the emerald is used up
        assertEquals(player.getUUID(), guard.ownerId());
        assertEquals(player.getUUID(), guard.getPersistentData().getUUID("GuardOwner")); // the marker other mods read

        player.setGameMode(GameType.CREATIVE);
        // Binds a second golem in creative; the emerald count stays at 1.
        bind(player, mob(EntityType.IRON_GOLEM, -3.5, 4.5));
        assertEquals(1, player.getMainHandItem().getCount()); // kept in creative
    }

    @Test
    void guardFollowsItsOwnerAndFightsOnlyEnemies() {
        floorAndChest();
        PersonalGuard guard = bind(player, mob(EntityType.IRON_GOLEM, 9.5, 9.5));
        assertTrue(until(100, () -> guard.distanceTo(player) <= 4));

        Zombie zombie = mob(EntityType.ZOMBIE, 3.5, -3.5);
        Cow cow = mob(EntityType.COW, -2.5, 2.5);
        assertTrue(until(200, () -> !zombie.isAlive()));
        assertEquals(cow.getMaxHealth(), cow.getHealth());

        BlockPos far = new BlockPos(200, 64, 0); // twelve chunks away: only a ticket keeps it ticking
        guard.teleportTo(200.5, 64, 0.5);
        assertFalse(ticking(far));
        // Within 11 ticks the guard's own handling must get its far chunk ticking.
        assertTrue(until(11, () -> ticking(far)));
        assertTrue(guard.distanceTo(player) < 6); // teleported beside its owner

        ServerLevel nether = game.server().getLevel(Level.NETHER);
        // A stone floor at y 63 around the nether origin gives the owner and guard somewhere to
        // stand.
        for (BlockPos pos : BlockPos.betweenClosed(-5, 63, -5, 5, 63, 5)) nether.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player.teleportTo(nether, 0.5, 64, 0.5, 0, 0);
        // The guard must follow into the nether within the same 11-tick bound.
        assertTrue(until(11, () -> guard.level() == nether));
        assertTrue(guard.distanceTo(player) < 6);
    }

    @Test
    void guardsChunkGetsATicketWhenTheOwnerLogsIn() {
        floorAndChest();
        ServerPlayer other = otherPlayer();
        PersonalGuard guard = bind(other, mob(EntityType.IRON_GOLEM, 5.5, 5.5));
        game.server().getPlayerList().remove(other);
        guard.teleportTo(200.5, 64, 0.5);
        // Sixty ticks with no owner online, and the far chunk must stay unticked.
        game.tick(60); // owner offline: no ticket is renewed
        BlockPos far = new BlockPos(200, 64, 0);
        assertFalse(ticking(far));
        // GuardLocations entries are keyed by the guard's UUID and store the chunk as a packed
        // long.
        assertEquals(new ChunkPos(far).toLong(), GuardLocations.get(game.server()).entries.get(guard.getUUID()).chunk());
        other = otherPlayer();
        try {
            // Checked right after login with no tick between, so the ticket is added while the
            // player joins.
            assertTrue(ticking(far));
        } finally {
            // Removed in finally so later tests start with only the main player.
            game.server().getPlayerList().remove(other);
        }
    }
}
