// Stand-in for Minecraft 1.21.1: base of entity renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRenderDispatcher entityRenderDispatcher) { this.entityRenderDispatcher = entityRenderDispatcher; }

    protected EntityRenderer(EntityRendererProvider.Context context) { this(context.getEntityRenderDispatcher()); }

    /**
     * Draws nothing here; Minecraft's base render draws the name tag when shown.
     */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) { }

    public abstract ResourceLocation getTextureLocation(T entity);
}
