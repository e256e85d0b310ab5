// Stand-in for Minecraft 1.21.1: the vex renderer (it draws nothing here; its texture is the one it would use).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Vex;

public class VexRenderer extends EntityRenderer<Vex> {
    public VexRenderer(EntityRendererProvider.Context context) { super(context.getEntityRenderDispatcher()); }

    @Override public ResourceLocation getTextureLocation(Vex entity) { return ResourceLocation.withDefaultNamespace("textures/entity/illager/vex.png"); }
}
