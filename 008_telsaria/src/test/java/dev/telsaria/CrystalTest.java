/*
 * Checks the Power Crystal's owner binding and how XP costs are drawn from that owner. Online
 * owners pay from their own points; offline owners pay from a balance kept in PlayerMirrors. One
 * fixed second profile, OTHER, is logged in and out so both paths run within a test. The
 * chunk-loader test reads ChunkLoader's ticket map directly and starts a second server on the same
 * world folder.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.bratavio.PersonalGuard;
import dev.cyvaren.PlanetPower;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Power Crystal, the offline XP mirror, the chunk loader, planet upkeep from a crystal. */
class CrystalTest extends Works {
    /**
     * nameUUIDFromBytes gives the same UUID for the same name on every run, so the crystal's owner
     * and the mirror balance match across logout and login.
     */
    static final GameProfile OTHER = new GameProfile(UUID.nameUUIDFromBytes("Other".getBytes()), "Other");

    @Test
    void usingACrystalBindsItAndWorkerGolemsGuardsAndPocketPlanetsAcceptIt() {
        ItemStack crystal = crystal();
        assertEquals(player.getUUID(), PowerCrystal.ownerId(crystal));
        // Interacting with the golem removes it, and one PersonalGuard then stands within nine
        // blocks of AT.
        IronGolem golem = mob(EntityType.IRON_GOLEM, 2.5, 0.5);
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertTrue(golem.isRemoved());
        assertEquals(1, level.getEntitiesOfClass(PersonalGuard.class, new AABB(AT).inflate(9)).size());
        assertEquals("Factory Works online/offline planet XP", PlanetPower.provider(crystal).toString());
    }

    @Test
    void anOfflineOwnersMirrorPaysMachinesAndTheRestComesBackAtLogin() {
        ServerPlayer other = game.server().getPlayerList().placeNewPlayer(OTHER);
        ItemStack crystal = crystal(other);
        other.experienceLevel = 2; // 16 points
        // Logging out moves all 16 of the owner's points into the mirror balance.
        game.server().getPlayerList().remove(other);
        PlayerMirrors mirrors = PlayerMirrors.get(game.server());
        assertEquals(16, mirrors.balance(OTHER.getId()));
        FactoryEntity furnace = place("infused_furnace", AT);
        open(AT);
        put(0, new ItemStack(Items.RAW_IRON));
        put(8, crystal);
        supply(AT, 32, 0);
        button(0);
        assertTrue(until(200, () -> furnace.items.getStackInSlot(4).is(Items.IRON_INGOT)));
        // One smelt costs one point from the mirror: 16 becomes 15.
        assertEquals(15, mirrors.balance(OTHER.getId()));
        other = game.server().getPlayerList().placeNewPlayer(OTHER);
        // Logging back in hands the remaining 15 points to the player; after revoke, the next
        // logout leaves a balance of 0.
        assertEquals(15, PowerCrystal.xp(other));
        mirrors.revoke(other);
        game.server().getPlayerList().remove(other);
        assertEquals(0, mirrors.balance(OTHER.getId()));
    }

    static Set<Long> tickets() {
        // Returns the tickets held for the loader at AT in the current dimension, or an empty set
        // when either level of the map has no entry.
        return ChunkLoader.TICKETS.tickets().getOrDefault(level.dimension(), Map.of()).getOrDefault(AT, Set.of());
    }

    @Test
    void chunkLoaderKeepsItsPaidAreaLoadedAndItsTicketsGoWhenUnpaidOrAtWorldLoad() throws Exception {
        place("chunk_loader", AT);
        supply(AT, 10_000, 0);
        open(AT);
        put(0, crystal());
        button(12);
        button(0);
        // The first payment leaves 16 - 9 = 7 points, which cannot cover the next 9.
        player.experienceLevel = 2; // 16 points; 9 chunks cost 9 a payment
        // With a 20-tick interval, one tick pays and places all 9 tickets. Twenty more ticks reach
        // the next payment, which fails, and the tickets are removed.
        with(Config.CHUNK_INTERVAL, 20, () -> {
            game.tick();
            assertEquals(9, tickets().size());
            assertEquals(7, PowerCrystal.xp(player));
            game.tick(20);
            assertTrue(tickets().isEmpty(), "unpaid");
        });
        // Level 2 again funds one more payment, so the 9 tickets return on the next tick.
        player.experienceLevel = 2;
        game.tick();
        assertEquals(9, tickets().size());
        // Loading the world again in a second server leaves no tickets for AT.
        IntegratedServer next = new IntegratedServer(mc, game.server().getWorldPath(LevelResource.ROOT));
        next.startServer(); // its world has no loader at this position
        next.stopServer();
        assertTrue(tickets().isEmpty());
    }

    @Test
    void planetUpkeepIsPaidFromAFactoryCrystalOnlineOrOffline() {
        ServerPlayer other = game.server().getPlayerList().placeNewPlayer(OTHER);
        ItemStack crystal = crystal(other);
        other.experienceLevel = 5; // 55 points
        PlanetPower.Provider provider = PlanetPower.provider(crystal);
        // The provider takes 10 points from the online owner: 55 becomes 45.
        assertTrue(provider.pay(game.server(), provider.owner(crystal), 2, 10, false));
        assertEquals(45, PowerCrystal.xp(other));
        assertFalse(provider.pay(game.server(), OTHER.getId(), 5, 10, true), "the minimum level stays");
        game.server().getPlayerList().remove(other);
        // Offline, the same payment comes from the mirror, which received the 45 points at logout:
        // 45 - 10 = 35.
        assertTrue(provider.pay(game.server(), OTHER.getId(), 2, 10, false));
        assertEquals(35, PlayerMirrors.get(game.server()).balance(OTHER.getId()));
    }
}
