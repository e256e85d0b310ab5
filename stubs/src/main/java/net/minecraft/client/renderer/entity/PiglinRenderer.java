// Stand-in for Minecraft 1.21.1: the piglin renderer (it draws nothing here; its texture is the one it would use).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class PiglinRenderer extends EntityRenderer<Mob> {
    public PiglinRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer, ModelLayerLocation innerArmor, ModelLayerLocation outerArmor, boolean noRightEar) {
        super(context.getEntityRenderDispatcher());
    }

    @Override public ResourceLocation getTextureLocation(Mob entity) { return ResourceLocation.withDefaultNamespace("textures/entity/piglin/piglin.png"); }
}
