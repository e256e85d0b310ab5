// Stand-in for Minecraft 1.21.1: the creeper renderer (it draws nothing here; its texture is the one it would use).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperRenderer extends EntityRenderer<Creeper> {
    public CreeperRenderer(EntityRendererProvider.Context context) { super(context.getEntityRenderDispatcher()); }

    @Override public ResourceLocation getTextureLocation(Creeper entity) { return ResourceLocation.withDefaultNamespace("textures/entity/creeper/creeper.png"); }
}
