/*
 * Lets the helmet's night vision light the world on the client without a real potion effect. Two
 * redirects in LightTexture.updateLightTexture work together: one makes the night-vision check
 * pass while CyClient.night() is true, and the other gives full strength when no real effect
 * supplies a scale.
 */
package dev.cybernetics.mixin;

import dev.cybernetics.client.CyClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** While the helmet's night vision is on ({@link CyClient#night()}), the light map is lit as by the night-vision effect. */
@Mixin(LightTexture.class)
public abstract class NightVisionLight {
    @Redirect(method = "updateLightTexture", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;hasEffect(Lnet/minecraft/core/Holder;)Z"))
    private boolean cybernetics$night(LocalPlayer player, Holder<MobEffect> effect) {
        // A real effect still counts as before; the helmet only adds the night-vision holder,
        // which is compared by identity.
        return player.hasEffect(effect) || effect == MobEffects.NIGHT_VISION && CyClient.night();
    }

    @Redirect(method = "updateLightTexture", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/GameRenderer;getNightVisionScale(Lnet/minecraft/world/entity/LivingEntity;F)F"))
    private float cybernetics$scale(LivingEntity entity, float partialTicks) {
        // Without a real effect there is no duration to scale by, so the helmet gives full
        // strength 1.0; a real effect keeps vanilla's scale.
        return entity.hasEffect(MobEffects.NIGHT_VISION) ? GameRenderer.getNightVisionScale(entity, partialTicks) : 1.0F;
    }
}
