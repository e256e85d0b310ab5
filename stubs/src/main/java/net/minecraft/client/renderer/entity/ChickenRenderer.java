// Stand-in for Minecraft 1.21.1: the chicken renderer (it draws nothing here; its texture is the one it would use).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;

public class ChickenRenderer extends EntityRenderer<Chicken> {
    public ChickenRenderer(EntityRendererProvider.Context context) { super(context.getEntityRenderDispatcher()); }

    @Override public ResourceLocation getTextureLocation(Chicken entity) { return ResourceLocation.withDefaultNamespace("textures/entity/chicken.png"); }
}
