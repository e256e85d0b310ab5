/*
 * Tests client rendering. A shell fitted onto ordinary armour is drawn by the mod's armour layer,
 * with a base texture and a full-bright accent. The night-vision module brightens the light map
 * only at tier 3 and only while its N toggle is on.
 */
package dev.cybernetics;

import static dev.cybernetics.HudTest.gear;
import static dev.cybernetics.ShellTest.fitted;
import static dev.cybernetics.HudTest.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The shell layer on the player model, night vision lighting the light map. */
class ClientRenderTest extends StandInGameTest {
    /**
     * Vertices recorded for the armour cutout render type bound to the given texture under this
     * mod's armour texture folder.
     */
    private static List<BufferBuilder.Vertex> drawn(String texture) {
        return mc.renderBuffers().bufferSource().drawn(RenderType.armorCutoutNoCull(Cybernetics.id("textures/models/armor/" + texture)));
    }

    @Test
    void shellLayerDrawsFittedShellOverArmour() {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        wear(gear(2, EquipmentSlot.CHEST)); // a standalone piece is drawn as plain armour, not by the shell layer
        mc.renderFrame(0);
        // No render type drawn in this frame uses a texture from the mod's namespace.
        assertFalse(buffers.drawnTypes().stream().anyMatch(t -> t.texture().filter(x -> x.getNamespace().equals(Cybernetics.ID)).isPresent()));

        // A tier-2 shell on an iron chestplate and a tier-3 shell on iron leggings.
        wear(fitted(new ItemStack(Items.IRON_CHESTPLATE), 2));
        wear(fitted(new ItemStack(Items.IRON_LEGGINGS), 3));
        mc.renderFrame(0);
        // body and both arms of the outer armour model: 3 boxes of 24 vertices, base and full-bright accent
        List<BufferBuilder.Vertex> chest = drawn("energetic_cybernetic_chestpiece_layer_1.png");
        List<BufferBuilder.Vertex> accent = drawn("energetic_cybernetic_chestpiece_layer_1_accent.png");
        // 72 is 3 boxes × 24 vertices.
        assertEquals(72, chest.size());
        assertEquals(72, accent.size());
        // Every accent vertex is drawn at full brightness, whatever the world's light.
        assertTrue(accent.stream().allMatch(v -> v.light == LightTexture.FULL_BRIGHT));
        // The leggings use the second armour layer and also draw 72 vertices.
        assertEquals(72, drawn("emblazoned_cybernetic_leggings_layer_2.png").size());
    }

    @Test
    void nightVisionLightsTheDark() {
        LightTexture light = mc.gameRenderer.lightTexture();
        ItemStack helmet = wear(gear(3, EquipmentSlot.HEAD, "night_vision"));
        mc.renderFrame(0);
        // Before the toggle the dark corner of the light map stays at 0.
        assertEquals(0, light.brightness(0, 0));
        press(GLFW.GLFW_KEY_N);
        // N stores the toggle as NightOn in the helmet's own tag.
        assertTrue(Cybernetics.tag(helmet).getBoolean("NightOn"));
        // A tick passes before rendering so the toggled state reaches the light map.
        game.tick();
        mc.renderFrame(0);
        assertEquals(255, light.brightness(0, 0));
        assertEquals(255, light.brightness(3, 2));
        press(GLFW.GLFW_KEY_N);
        game.tick();
        mc.renderFrame(0);
        assertEquals(0, light.brightness(0, 0));

        // below tier 3 the module does nothing
        helmet = wear(gear(2, EquipmentSlot.HEAD, "night_vision"));
        press(GLFW.GLFW_KEY_N);
        assertFalse(Cybernetics.tag(helmet).getBoolean("NightOn"));
    }
}
