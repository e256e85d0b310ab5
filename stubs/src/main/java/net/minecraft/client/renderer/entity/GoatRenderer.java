// Stand-in for Minecraft 1.21.1: the goat renderer (it draws nothing here; its texture is the one it would use).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.goat.Goat;

public class GoatRenderer extends EntityRenderer<Goat> {
    public GoatRenderer(EntityRendererProvider.Context context) { super(context.getEntityRenderDispatcher()); }

    @Override public ResourceLocation getTextureLocation(Goat entity) { return ResourceLocation.withDefaultNamespace("textures/entity/goat/goat.png"); }
}
