// Stand-in for Minecraft 1.21.1: the shield model (plate and handle).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;

public class ShieldModel extends Model {
    private final ModelPart plate, handle;

    public ShieldModel(ModelPart root) {
        super(RenderType::entitySolid);
        plate = root.getChild("plate");
        handle = root.getChild("handle");
    }

    public ModelPart plate() { return plate; }

    public ModelPart handle() { return handle; }

    @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        plate.render(poseStack, buffer, packedLight, packedOverlay, color);
        handle.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
