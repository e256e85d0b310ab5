/*
 * Tests the XP upkeep of designed planets. points turns the player's level and progress into a
 * total XP count, so a bill shows as a difference. toBilling steps the server to the next tick
 * count divisible by 20. The tests cover per-second billing, and evacuation and suspension after
 * the grace period. They also cover the level gate on entry and portal travel, spawn cancelling
 * for mob-free designs, and a registered PlanetPower.Provider paying instead of the player.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Upkeep billing, upkeep gating entry and travel, mob-free designs, power providers of other mods. */
class UpkeepTest extends StandInGameTest {
    // Void, clear skies: 30 levels and 5 XP a second per 64 loaded chunks.
    static final PlanetDesign VOID = new PlanetDesign(2, "", "", "", 0, 1, true);

    /**
     * Whole levels come from levelPoints, and the rest is progress times the XP needed for the
     * next level, rounded. For example, progress 0.5 with 20 needed adds 10 points.
     */
    static long points() { return PlanetPower.levelPoints(player.experienceLevel) + Math.round(player.experienceProgress * player.getXpNeededForNextLevel()); }

    /** Runs ticks up to the server's next whole second, when upkeep is billed. */
    static void toBilling() { do game.tick(); while (game.server().getTickCount() % 20 != 0); }

    @Test
    void upkeepIsBilledEachSecondAndUnpaidPlanetsEvacuateThenRest() {
        // VOID's price is 30 levels and 5 points per second.
        PlanetLevel planet = GenerationTest.visit(GenerationTest.designed(VOID));
        assertEquals(new PlanetDesign.Price(30, 5), VOID.price());
        toBilling();
        long before = points();
        // Two calls to toBilling are exactly one second apart and span a single bill of 5 points.
        toBilling();
        assertEquals(before - 5, points(), "one unit of loaded chunks a second");

        // Exactly 30 levels with no progress leaves no spare XP above the price's 30 levels, so
        // the next bill goes unpaid. With a 40-tick grace, the player stays for that bill and is
        // evacuated at the following one.
        player.experienceLevel = 30;
        player.experienceProgress = 0;
        with(PlanetConfig.GRACE, 40, () -> {
            toBilling();
            assertEquals("Planet upkeep unpaid: safe return in 1s", mc.gui.getOverlayMessage().getString());
            assertSame(planet, player.level());
            toBilling();
        });
        assertSame(level, player.level(), "evacuated");
        assertEquals(3, PlanetUpkeep.status(game.server(), ((OrbEntity) level.getBlockEntity(PlanetTest.ORB)).planet()), "suspended");
        // A zombie spawned from an egg on the suspended planet must still have tickCount 0 after
        // five server ticks.
        Zombie zombie = EntityType.ZOMBIE.spawn(planet, new BlockPos(0, 65, 0), MobSpawnType.SPAWN_EGG);
        game.tick(5);
        assertEquals(0, zombie.tickCount, "a suspended planet does not tick");
    }

    @Test
    void entryAndPortalTravelNeedTheUpkeepPaidByAnOnlineOwner() {
        ItemStack planet = GenerationTest.designed(VOID);
        // At level 30 with nothing spare, using the orb refuses entry and the player stays in the
        // overworld.
        player.experienceLevel = 30;
        PlanetTest.place(level, planet, PlanetTest.ORB);
        PlanetTest.use(PlanetTest.ORB);
        assertSame(level, player.level());
        assertEquals("Planet needs a bound crystal owner at level 30 with spare XP for upkeep.", mc.gui.getOverlayMessage().getString());

        BlockPos portal = new BlockPos(-2, 64, 2);
        // A portal orb is placed at (-2, 64, 2), and its pair is linked in hand for placing later
        // on the planet.
        PortalTest.use(new ItemStack(CyvaRen.PORTAL_ITEM.get()), portal.below(), true);
        ItemStack pair = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        PortalTest.use(pair, portal, false);
        player.experienceLevel = 31;
        PlanetTest.use(PlanetTest.ORB);
        PlanetLevel there = assertInstanceOf(PlanetLevel.class, player.level());
        // PlanetTest.place does not set sneaking, and portal orbs place only when sneaking, so
        // sneaking is set around the call.
        player.setShiftKeyDown(true);
        PlanetTest.place(there, pair, player.blockPosition().offset(0, 0, 2));
        player.setShiftKeyDown(false);
        // Back at the overworld portal, travel to the planet fails at level 30 and succeeds at
        // level 31.
        GenerationTest.leave();
        player.teleportTo(0.5, 64, 0.5);
        player.experienceLevel = 30;
        PortalTest.use(ItemStack.EMPTY, portal, false);
        assertSame(level, player.level(), "no travel to an unpaid planet");
        player.experienceLevel = 31;
        PortalTest.use(ItemStack.EMPTY, portal, false);
        assertSame(there, player.level());
    }

    @Test
    void mobFreeDesignsCancelNaturalAndSpawnerSpawns() {
        // This design differs from VOID only in its last argument, false, which makes the planet
        // mob-free.
        PlanetLevel planet = GenerationTest.visit(GenerationTest.designed(new PlanetDesign(2, "", "", "", 0, 1, false)));
        BlockPos pos = player.blockPosition().offset(0, 0, 1);
        assertNull(EntityType.ZOMBIE.spawn(planet, pos, MobSpawnType.NATURAL));
        assertNull(EntityType.ZOMBIE.spawn(planet, pos, MobSpawnType.SPAWNER));
        // Eggs still spawn on the mob-free planet, and natural spawns still work in the overworld,
        // so only natural and spawner spawns on the planet are cancelled.
        assertNotNull(EntityType.ZOMBIE.spawn(planet, pos, MobSpawnType.SPAWN_EGG), "eggs still hatch");
        assertNotNull(EntityType.ZOMBIE.spawn(level, pos, MobSpawnType.NATURAL), "elsewhere mobs spawn");
    }

    @Test
    void providersOfOtherModsAreAskedBeforeTheOnlineCrystal() {
        int[] paid = {0};
        UUID owner = UUID.randomUUID();
        // The provider accepts crystals with a custom name and pays only for its own owner. dryRun
        // answers without counting, so only real bills add to paid.
        PlanetPower.register(new PlanetPower.Provider() {
            public boolean accepts(ItemStack crystal) { return crystal.has(DataComponents.CUSTOM_NAME); }
            public UUID owner(ItemStack crystal) { return owner; }
            public boolean pay(MinecraftServer server, UUID from, int level, int points, boolean dryRun) {
                if (!dryRun && from.equals(owner)) paid[0] += points;
                return from.equals(owner);
            }
        });
        ItemStack battery = new ItemStack(CyvaRen.POWER_CRYSTAL.get());
        battery.set(DataComponents.CUSTOM_NAME, Component.literal("Battery"));
        ItemStack planet = new ItemStack(CyvaRen.CUSTOM_PLANET.get());
        VOID.write(planet);
        // The named crystal is bound to the planet before entry, so the provider is the one asked
        // when upkeep is billed.
        PlanetUpkeep.crystal(planet, battery);
        GenerationTest.visit(planet);
        UpkeepTest.toBilling();
        assertEquals(0, player.experienceLevel, "the player pays nothing");
        // One bill of VOID's 5 points goes to the provider, and the player's level stays 0.
        assertEquals(5, paid[0]);
    }
}
