// Stand-in for Minecraft 1.21.1: the pig renderer (it draws nothing here; its texture is the one it would use).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

public class PigRenderer extends EntityRenderer<Pig> {
    public PigRenderer(EntityRendererProvider.Context context) { super(context.getEntityRenderDispatcher()); }

    @Override public ResourceLocation getTextureLocation(Pig entity) { return ResourceLocation.withDefaultNamespace("textures/entity/pig/pig.png"); }
}
