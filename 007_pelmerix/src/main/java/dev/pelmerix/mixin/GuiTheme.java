/*
 * Passes textures given to the GuiGraphics low-level blit methods through Themes.texture, which
 * may return a different resource location before anything is drawn.
 */
package dev.pelmerix.mixin;

import dev.pelmerix.client.Themes;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(GuiGraphics.class)
public abstract class GuiTheme {
    /**
     * The argument is replaced at method head in both innerBlit overloads, so all later drawing
     * uses the returned location.
     */
    @ModifyVariable(
            method = {
                    "innerBlit(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFF)V",
                    "innerBlit(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFFFFFF)V"
            },
            at = @At("HEAD"),
            argsOnly = true
    )
    private ResourceLocation everyday$texture(ResourceLocation texture) {
        return Themes.texture(texture);
    }

    /**
     * With require set to zero, loading continues even when these blitSprite signatures are
     * absent.
     */
    @ModifyVariable(
            method = {
                    "blitSprite(Lnet/minecraft/resources/ResourceLocation;IIIII)V",
                    "blitSprite(Lnet/minecraft/resources/ResourceLocation;IIIIIIIII)V"
            },
            at = @At("HEAD"),
            argsOnly = true,
            require = 0
    )
    private ResourceLocation everyday$sprite(ResourceLocation sprite) {
        return Themes.texture(sprite);
    }
}
