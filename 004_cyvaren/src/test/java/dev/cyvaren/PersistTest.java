/*
 * Enters a void planet, saves the running server, then starts a second integrated server on the
 * same world folder. The reopened server must hold the planet dimension as a PlanetLevel and read
 * back from PlanetData the planet's arrival and the player's visit. The planet's UUID ties the
 * dimension key, the planet record and the visit together.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Planets and visits are saved with the world, and its planets reopen when the server starts again. */
class PersistTest extends StandInGameTest {
    @Test
    void planetsAndVisitsAreSavedAndReopenAtTheNextStart() throws Exception {
        PlanetLevel planet = PlanetTest.enter("void");
        UUID id = Planets.id(planet.dimension());
        // The save has to come before the second server starts, because that server reads the
        // planet and visit records from disk.
        game.server().saveEverything(false, true, false);
        Path world = game.server().getWorldPath(LevelResource.ROOT);
        IntegratedServer next = new IntegratedServer(mc, world);
        try {
            next.startServer();
            assertInstanceOf(PlanetLevel.class, next.getLevel(Planets.key(id)), "reopened at start");
            PlanetData data = PlanetData.get(next);
            // The arrival equals the player's current block position because entering leaves the
            // player standing on the arrival.
            assertEquals(player.blockPosition(), data.planet(id).arrival());
            assertEquals(id, data.visit(player.getUUID()).planet());
        } finally {
            // The finally block stops the second server even when an assertion fails, then deletes
            // the planet data file it saved into the world folder.
            next.stopServer();
            Files.delete(world.resolve("data/pocket_planets.dat"));
        }
    }
}
