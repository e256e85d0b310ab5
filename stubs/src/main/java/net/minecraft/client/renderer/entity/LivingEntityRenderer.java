// Stand-in for Minecraft 1.21.1: renders a living entity's model, then each of its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRenderDispatcher entityRenderDispatcher, M model, float shadowRadius) {
        super(entityRenderDispatcher);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        this(context.getEntityRenderDispatcher(), model, shadowRadius);
    }

    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override public M getModel() { return model; }

    @Override public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                                 MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // Current yaw and head yaw, with no interpolation; Minecraft lerps body and head rotation
        // from their previous values by partialTick.
        float bodyRot = entity.getYRot();
        float netHeadYaw = entity.getYHeadRot() - bodyRot, headPitch = entity.getXRot();
        float ageInTicks = entity.tickCount + partialTick;
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        // Walk position and speed are zero here; Minecraft passes the entity's walk animation.
        model.prepareMobModel(entity, 0, 0, partialTick);
        model.setupAnim(entity, 0, 0, ageInTicks, netHeadYaw, headPitch);
        model.renderToBuffer(poseStack, bufferSource.getBuffer(model.renderType(getTextureLocation(entity))),
                packedLight, OverlayTexture.NO_OVERLAY, -1);
        if (!entity.isSpectator())
            for (RenderLayer<T, M> layer : layers)
                layer.render(poseStack, bufferSource, packedLight, entity, 0, 0, partialTick, ageInTicks, netHeadYaw, headPitch);
        poseStack.popPose();
    }
}
