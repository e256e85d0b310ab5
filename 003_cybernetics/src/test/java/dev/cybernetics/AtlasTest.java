package dev.cybernetics;

import static dev.cybernetics.HudTest.floor;
import static dev.cybernetics.HudTest.gear;
import static dev.cybernetics.HudTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import dev.cybernetics.client.Atlas;
import dev.cybernetics.client.AtlasScreen;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The atlas screen (pan, zoom, layers, hover, waypoints), the map archive per world and player. */
class AtlasTest extends StandInGameTest {
    private static final String OVERWORLD = "minecraft:overworld|surface";

    private static void mouse(int x, int y, int action) {
        long window = mc.getWindow().getWindow();
        mc.mouseHandler.onMove(window, x, y);
        if (action >= 0) mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
    }

    /** The hover tooltip with the coordinates under the cursor at (x, y). */
    private static String hover(int x, int y) {
        mouse(x, y, -1);
        return texts(mc.renderFrame(0)).stream().filter(t -> t.startsWith("X ")).findFirst().orElse("");
    }

    /** Types a waypoint name into the screen's box and presses "Mark here". */
    private static void mark(String name) {
        clickAt(20, 250);
        name.chars().forEach(c -> mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0));
        clickAt(150, 250);
    }

    @Test
    void atlasScreenPansZoomsLayersAndMarks() {
        floor();
        wear(gear(1, EquipmentSlot.HEAD, "map"));
        press(GLFW.GLFW_KEY_M);
        assertNull(mc.screen); // the atlas needs map tier 2
        player.teleportTo(game.server().getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        wear(gear(2, EquipmentSlot.HEAD, "map")); // maps the nether's surface too
        player.teleportTo(level, 0.5, 64, 0.5, 0, 0);
        game.tick();
        press(GLFW.GLFW_KEY_M);
        assertInstanceOf(AtlasScreen.class, mc.screen);

        // the map's centre is the player's column; scale 2
        assertEquals("X 0 Z 0 · Stone", hover(240, 134));
        assertEquals("X 15 Z -5", hover(270, 124).split(" ·")[0]);
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, 1); // zoom in: scale 3
        assertEquals("X 10 Z -3", hover(270, 124).split(" ·")[0]);
        mouse(270, 124, GLFW.GLFW_PRESS); // drag 30 px right: the same column stays under the cursor
        mouse(300, 124, -1);
        mouse(300, 124, GLFW.GLFW_RELEASE);
        assertEquals("X 10 Z -3", hover(300, 124).split(" ·")[0]);
        mouse(300, 124, GLFW.GLFW_PRESS); // a slow drag, a pixel at a time, pans as far
        for (int x = 301; x <= 330; x++) mouse(x, 124, -1);
        mouse(330, 124, GLFW.GLFW_RELEASE);
        assertEquals("X 10 Z -3", hover(330, 124).split(" ·")[0]);

        assertTrue(texts(mc.renderFrame(0)).contains(OVERWORLD));
        clickAt(20, 15);
        assertTrue(texts(mc.renderFrame(0)).contains("minecraft:the_nether|surface"));
        clickAt(20, 15);
        assertTrue(texts(mc.renderFrame(0)).contains(OVERWORLD));

        int marks = Atlas.MARKS.size();
        mark("Home");
        assertEquals(marks + 1, Atlas.MARKS.size());
        assertEquals(new Atlas.Mark("Home", "minecraft:overworld", 0, 64, 0), Atlas.MARKS.getLast());
        clickAt(250, 250); // remove nearest
        assertEquals(marks, Atlas.MARKS.size());
    }

    @Test
    void aThirtyThirdLayerDropsTheLayerLeastRecentlyMapped() {
        Atlas.MAPS.clear();
        floor();
        wear(gear(3, EquipmentSlot.HEAD, "map"));
        BlockPos roof = new BlockPos(0, 319, 0); // under it every height is a cave layer
        for (int band = 0; band < 31; band++) {
            level.setBlockAndUpdate(roof, Blocks.STONE.defaultBlockState());
            player.teleportTo(0.5, 64 + 8 * band, 0.5);
            game.tick();
        }
        level.setBlockAndUpdate(roof, Blocks.AIR.defaultBlockState());
        player.teleportTo(0.5, 64, 0.5);
        game.tick(); // back on the surface
        level.setBlockAndUpdate(roof, Blocks.STONE.defaultBlockState());
        player.teleportTo(0.5, 312, 0.5);
        game.tick();
        level.setBlockAndUpdate(roof, Blocks.AIR.defaultBlockState());
        assertEquals(32, Atlas.MAPS.size());
        assertTrue(Atlas.MAPS.containsKey(OVERWORLD) && Atlas.MAPS.containsKey("minecraft:overworld|cave:39"));
    }

    @Test
    void archiveIsSavedAndReadBackPerWorldAndPlayer() throws Exception {
        floor();
        wear(gear(2, EquipmentSlot.HEAD, "map"));
        game.tick(2);
        press(GLFW.GLFW_KEY_M);
        mark("Mine");
        mc.setScreen(null);
        List<Atlas.Mark> marks = List.copyOf(Atlas.MARKS);
        int grass = Blocks.GRASS_BLOCK.defaultBlockState().getMapColor(level, BlockPos.ZERO).col | 0xFF000000;
        assertEquals(grass, Atlas.MAPS.get(OVERWORLD).get(Atlas.pos(2, 2)));

        mc.disconnect();
        game.tick(); // the client, out of the world, saves and forgets the archive
        assertTrue(Atlas.MAPS.isEmpty() && Atlas.MARKS.isEmpty());
        String identity = game.server().getWorldPath(LevelResource.ROOT).toAbsolutePath() + "|" + player.getUUID();
        Path file = mc.gameDirectory.toPath().resolve("cybernetics-maps")
                .resolve(UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)) + ".nbt");
        assertTrue(Files.isRegularFile(file));

        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY); // no map worn: nothing is scanned anew
        mc.joinSingleplayer((IntegratedServer) game.server(), player);
        game.tick();
        assertEquals(marks, Atlas.MARKS);
        assertEquals(grass, Atlas.MAPS.get(OVERWORLD).get(Atlas.pos(2, 2)));
        wear(gear(2, EquipmentSlot.HEAD, "map")); // the archive persists between runs: take the waypoint out again
        press(GLFW.GLFW_KEY_M);
        clickAt(250, 250);
        assertEquals(marks.size() - 1, Atlas.MARKS.size());
    }
}
