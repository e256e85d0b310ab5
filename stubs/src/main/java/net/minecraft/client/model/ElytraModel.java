// Stand-in for Minecraft 1.21.1: the elytra model's two wings, spread while fall flying.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class ElytraModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart leftWing, rightWing;

    public ElytraModel(ModelPart root) {
        leftWing = root.getChild("left_wing");
        rightWing = root.getChild("right_wing");
    }

    @Override public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float xRot = (float) Math.toRadians(15), zRot = (float) Math.toRadians(-15);
        // The game blends these angles by downward speed and uses others while crouching; the stub
        // uses fixed values.
        if (entity.isFallFlying()) {
            xRot = (float) Math.toRadians(20);
            zRot = (float) Math.toRadians(-90);
        }
        leftWing.setRotation(xRot, 0, zRot);
        rightWing.setRotation(xRot, 0, -zRot);
    }

    @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        leftWing.render(poseStack, buffer, packedLight, packedOverlay, color);
        rightWing.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
