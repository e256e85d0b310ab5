// Stand-in for Minecraft 1.21.1: the game renderer, here owning the light map and the night-vision fade.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class GameRenderer {
    private final LightTexture lightTexture;

    public GameRenderer(Minecraft minecraft) { lightTexture = new LightTexture(this, minecraft); }

    public LightTexture lightTexture() { return lightTexture; }

    public static float getNightVisionScale(LivingEntity entity, float partialTicks) {
        MobEffectInstance effect = entity.getEffect(MobEffects.NIGHT_VISION);
        return effect.isInfiniteDuration() || effect.getDuration() > 200 ? 1.0F
                : 0.7F + Mth.sin((effect.getDuration() - partialTicks) * (float) Math.PI * 0.2F) * 0.3F;
    }
}
