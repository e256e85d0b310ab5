/*
 * Renders worker entities with the iron golem renderer, a smaller shadow, and one extra layer.
 * Layers run in the model's posed space. This layer draws the worker's main-hand item attached to
 * the flower-holding arm. Workers that are invisible or have an empty main hand get no item.
 */
package dev.bratavio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemDisplayContext;

final class WorkerRenderer extends IronGolemRenderer {
    WorkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.24F; // a smaller shadow for the worker
        addLayer(new RenderLayer<IronGolem, IronGolemModel<IronGolem>>(this) {
            @Override
            public void render(PoseStack pose, MultiBufferSource buffers, int light, IronGolem worker,
                               float limbSwing, float limbSwingAmount, float partialTick,
                               float ageInTicks, float yaw, float pitch) {
                if (worker.isInvisible() || worker.getMainHandItem().isEmpty()) return;
                pose.pushPose();
                // Starting from the arm's own transform makes the item follow the arm's swing
                // animation.
                this.getParentModel().getFlowerHoldingArm().translateAndRotate(pose);
                pose.translate(-0.6875F, 1.62F, -0.2F); // follows the model arm
                // If the worker's scale is 0.5, the factor is 2. That cancels the model's
                // shrinking, so the item keeps its normal size.
                float scale = 1F / worker.getScale();  // undo the entity scale for the held item
                pose.scale(scale, scale, scale);
                // The order matters. After the -90° turn about X and the 180° turn about Y, the
                // item lies along the arm in the orientation of a third-person right hand.
                pose.mulPose(Axis.XP.rotationDegrees(-90F));
                pose.mulPose(Axis.YP.rotationDegrees(180F));
                // The false flag marks the item as held in the right hand, matching the display
                // context.
                context.getItemInHandRenderer().renderItem(worker, worker.getMainHandItem(),
                        ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, pose, buffers, light);
                pose.popPose();
            }
        });
    }
}
