package dev.cybernetics;

import static dev.cybernetics.HudTest.gear;
import static dev.cybernetics.HudTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mining torch: G toggles a light that follows the player and is cleared when off, on dimension change and at logout. */
class TorchTest extends StandInGameTest {
    private static boolean lit(ServerLevel in, int x, int y, int z) {
        return in.getBlockState(new BlockPos(x, y, z)).is(Cybernetics.LIGHT.get());
    }

    /** The block light the player model is drawn in, as a frame shows it. */
    private static int blockLight() {
        mc.renderFrame(0);
        // Packed light keeps block light in bits 4–7 of the low 16 bits, so this gives 0–15.
        return (mc.renderBuffers().bufferSource().drawn(RenderType.entityTranslucent(mc.player.getSkin().texture())).getFirst().light & 0xFFFF) >> 4;
    }

    @Test
    void torchLightFollowsAndClears() {
        ItemStack weak = wear(gear(1, EquipmentSlot.HEAD, "mining_torch"));
        press(GLFW.GLFW_KEY_G);
        // Below tier 2 the key does nothing and the flag stays off.
        assertFalse(Cybernetics.tag(weak).getBoolean("TorchOn")); // below tier 2

        ItemStack helmet = wear(gear(2, EquipmentSlot.HEAD, "mining_torch"));
        press(GLFW.GLFW_KEY_G);
        assertTrue(Cybernetics.tag(helmet).getBoolean("TorchOn"));
        game.tick(4);
        // The light sits one block above the player's feet (y 64 → 65).
        assertTrue(lit(level, 0, 65, 0));
        assertEquals(15, blockLight());

        // Moving places a light at the new spot and removes the old one.
        player.teleportTo(3.5, 64, 0.5);
        game.tick(4);
        assertTrue(lit(level, 3, 65, 0));
        assertFalse(lit(level, 0, 65, 0));

        press(GLFW.GLFW_KEY_G);
        game.tick(4);
        assertFalse(Cybernetics.tag(helmet).getBoolean("TorchOn"));
        assertFalse(lit(level, 3, 65, 0));
        assertEquals(0, blockLight());

        press(GLFW.GLFW_KEY_G);
        game.tick(4);
        assertTrue(lit(level, 3, 65, 0));
        ServerLevel nether = game.server().getLevel(Level.NETHER);
        // Changing dimension removes the light left in the old level and places one in the new.
        player.teleportTo(nether, 0.5, 64, 0.5, 0, 0);
        game.tick(4);
        assertFalse(lit(level, 3, 65, 0));
        assertTrue(lit(nether, 0, 65, 0));

        game.server().getPlayerList().remove(player); // the only player logs out: the last test of this class
        assertFalse(lit(nether, 0, 65, 0));
    }
}
