/*
 * Visits each preset planet, and then designed planets, by placing the planet in the orb and using
 * it. Each check reads the floor block under the player, the biome, the dimension's fixed time and
 * the weather. leave sends the client command that returns the player, so one test can chain
 * several visits.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** The five preset worlds, a designed planet's world with its time and weather. */
class GenerationTest extends StandInGameTest {
    /**
     * Places the planet in the orb at PlanetTest.ORB, uses it, and requires the player to end up
     * in a PlanetLevel.
     */
    static PlanetLevel visit(ItemStack planet) {
        PlanetTest.place(level, planet, PlanetTest.ORB);
        PlanetTest.use(PlanetTest.ORB);
        return assertInstanceOf(PlanetLevel.class, player.level());
    }

    /**
     * Reads the block directly under the player's feet in the planet.
     */
    static Block floor(PlanetLevel planet) { return planet.getBlockState(player.blockPosition().below()).getBlock(); }

    static String biome(PlanetLevel planet) { return planet.getBiome(player.blockPosition()).unwrapKey().orElseThrow().location().toString(); }

    /**
     * Returns through the pocketplanet leave command sent from the client.
     */
    static void leave() { mc.getConnection().sendCommand("pocketplanet leave"); }

    @Test
    void presetsMakeTheirFiveWorlds() {
        PlanetLevel cobble = visit(PlanetTest.planet("cobble"));
        assertEquals(Blocks.COBBLESTONE, floor(cobble));
        assertEquals("pocket_planets:barren", biome(cobble));
        leave();
        PlanetLevel overworld = visit(PlanetTest.planet("overworld"));
        assertTrue(biome(overworld).startsWith("minecraft:"), "the overworld's biomes");
        // No fixed time means the overworld preset has a day cycle.
        assertTrue(overworld.dimensionType().fixedTime().isEmpty(), "days pass");
        leave();
        PlanetLevel flat = visit(PlanetTest.planet("superflat"));
        assertEquals(Blocks.GRASS_BLOCK, floor(flat));
        // Standing at -60 puts four layers below the player, from -64 to -61.
        assertEquals(-60, player.getBlockY(), "bedrock, two dirt, grass");
        assertEquals(6000, flat.dimensionType().fixedTime().getAsLong(), "always noon");
        leave();
        PlanetLevel mining = visit(PlanetTest.planet("mining"));
        assertEquals("pocket_planets:mining", biome(mining));
        leave();
        PlanetLevel empty = visit(PlanetTest.planet("void"));
        assertEquals(Blocks.OBSIDIAN, floor(empty), "nothing but the arrival platform");
        // Eight blocks east of the arrival, the void preset is air.
        assertTrue(empty.getBlockState(player.blockPosition().offset(8, -1, 0)).isAir());
    }

    /** A custom planet with the design and a crystal bound to the player, who has the levels to run it. */
    static ItemStack designed(PlanetDesign design) {
        ItemStack planet = new ItemStack(CyvaRen.CUSTOM_PLANET.get());
        design.write(planet);
        PlanetUpkeep.crystal(planet, ForgeTest.crystal());
        // Level 200 gives the crystal's owner the levels to pay upkeep.
        player.experienceLevel = 200;
        return planet;
    }

    @Test
    void aDesignedPlanetFollowsItsShapeTerrainBiomeTimeAndWeather() {
        // The overworld is set raining without thunder, so the planet's weather must come from its
        // design.
        level.setWeatherParameters(0, 6000, true, false);
        PlanetLevel flat = visit(designed(new PlanetDesign(1, "minecraft:stone", "", "minecraft:desert", 2, 2, false)));
        assertEquals(Blocks.STONE, floor(flat));
        assertEquals(-60, player.getBlockY(), "bedrock and three layers of the terrain");
        assertEquals("minecraft:desert", biome(flat));
        assertEquals(18000, flat.dimensionType().fixedTime().getAsLong(), "always midnight");
        // Weather 2 makes PlanetLevel report thunder whatever the overworld does.
        assertTrue(flat.isThundering());
        leave();

        PlanetLevel natural = visit(designed(new PlanetDesign(0, "", "minecraft:lava", "", 1, 1, true)));
        assertTrue(biome(natural).startsWith("minecraft:"));
        assertEquals(6000, natural.dimensionType().fixedTime().getAsLong());
        // Weather 1 reports clear skies while the overworld rains.
        assertTrue(level.isRaining() && !natural.isRaining(), "clear skies while the overworld rains");
        for (int x = 32; x < 64; x++) for (int z = 0; z < 32; z++) {
            int ground = natural.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
            // The check reads y 62 when the ground is at or below 62 (ground 58 → lava at 62),
            // else the block under the surface (ground 70 → grass at 69).
            Block top = natural.getBlockState(new BlockPos(x, Math.max(ground, 63) - 1, z)).getBlock();
            assertEquals(ground <= 62 ? Blocks.LAVA : Blocks.GRASS_BLOCK, top, "a lava sea below sea level, else the overworld's grass");
        }
        // Clear weather is restored for the tests that follow.
        level.setWeatherParameters(6000, 0, false, false);
    }
}
