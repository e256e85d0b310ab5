// Stand-in for Minecraft 1.21.1: the light map, brightness by block and sky light (16 x 16), lifted by night vision.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.effect.MobEffects;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
    private final DynamicTexture lightTexture = new DynamicTexture(16, 16, false);
    private final NativeImage lightPixels = lightTexture.getPixels();
    private final Minecraft minecraft;

    public LightTexture(GameRenderer renderer, Minecraft minecraft) {
        this.minecraft = minecraft;
        minecraft.getTextureManager().register("light_map", lightTexture);
    }

    public void updateLightTexture(float partialTicks) {
        LocalPlayer player = minecraft.player;
        if (minecraft.level == null || player == null) return;
        float nightVision = player.hasEffect(MobEffects.NIGHT_VISION)
                ? GameRenderer.getNightVisionScale(player, partialTicks) : 0.0F;
        for (int sky = 0; sky < 16; sky++)
            for (int block = 0; block < 16; block++) {
                // Brightness in this stub is the larger level over 15, so sky 3 and block 12 gives
                // 0.8, or 204 without night vision; vanilla mixes in dimension ambient light, sky
                // darkening, gamma and torch flicker.
                float light = Math.max(sky, block) / 15.0F;
                int value = (int) ((light + (1.0F - light) * nightVision) * 255.0F);
                lightPixels.setPixelRGBA(block, sky, 0xFF000000 | value << 16 | value << 8 | value);
            }
        lightTexture.upload();
    }

    /** Stand-in: the brightness (0 to 255) the light map gives to a block and sky light level. */
    public int brightness(int blockLight, int skyLight) { return lightTexture.uploaded().getPixelRGBA(blockLight, skyLight) & 0xFF; }

    public static int pack(int blockLight, int skyLight) { return blockLight << 4 | skyLight << 20; }

    public static int block(int packedLight) { return packedLight >> 4 & 0xF; }

    public static int sky(int packedLight) { return packedLight >> 20 & 0xF; }
}
