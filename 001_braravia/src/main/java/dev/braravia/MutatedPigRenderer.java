/*
 * Draws pigs with the vanilla pig model and animation, changing only the skin, which comes from
 * Client.tex for the "mutated_pig" name.
 */
package dev.braravia;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

public final class MutatedPigRenderer extends PigRenderer {
    public MutatedPigRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ResourceLocation getTextureLocation(Pig pig) { return Client.tex("mutated_pig"); }
}
