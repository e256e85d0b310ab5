/*
 * Enters and leaves a designed void planet so the orb holds a bound stack, then aims the player at
 * the orb. After 20 ticks, one of them writes the upkeep reading, so the rendered overlay's text
 * lines show the planet, design, price and upkeep. Looking straight up removes the monitor lines.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The Planet Monitor over an orb holding a planet. */
class HudTest extends StandInGameTest {
    static List<String> frame() { return texts(mc.renderFrame(0)); }

    @Test
    void theMonitorShowsTheOrbsPlanetItsDesignAndUpkeep() {
        GenerationTest.visit(GenerationTest.designed(UpkeepTest.VOID));
        GenerationTest.leave();
        player.teleportTo(0.5, 64, 0.5);
        Vec3 d = Vec3.atCenterOf(PlanetTest.ORB).subtract(player.getEyePosition());
        // The yaw comes from atan2 of the negated x and the z offset, and the pitch from the
        // negated height over the horizontal distance, aiming the eyes at the orb's centre.
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        // Twenty ticks reach a game time that is a multiple of 20, when the orb writes its
        // reading.
        game.tick(20);
        // The expected chunk count is computed the same way the orb's tick computes it.
        int chunks = PlanetUpkeep.loadedChunks(game.server(), ((OrbEntity) level.getBlockEntity(PlanetTest.ORB)).planet());
        List<String> lines = frame();
        assertTrue(lines.containsAll(List.of("Custom planet", "Void \u00b7 Day/night cycle \u00b7 Clear skies \u00b7 Mobs: enabled",
                "Minimum level: 30 \u00b7 Base: 5 XP/s", "Bound to its planet", "Powered \u00b7 " + chunks + " chunks \u00b7 5 XP/s")), lines.toString());
        player.setXRot(-90);
        game.tick(2); // a frame shows the last tick's view
        assertFalse(frame().contains("Bound to its planet"), "looking away");
    }
}
