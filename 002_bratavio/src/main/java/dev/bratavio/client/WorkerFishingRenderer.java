/*
 * Draws the golem fishing bobber and its line. The bobber is a half-size quad of the vanilla hook
 * texture that always faces the camera. When the bobber has an owner, a sagging 17-vertex line
 * strip runs from the bobber to a point offset from the owner's body. The offset turns with the
 * owner's yaw. After both draws, the base renderer does its own drawing.
 */
package dev.bratavio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.bratavio.GolemFishingBobber;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class WorkerFishingRenderer extends EntityRenderer<GolemFishingBobber> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/fishing_hook.png");

    public WorkerFishingRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public ResourceLocation getTextureLocation(GolemFishingBobber bobber) { return TEXTURE; }

    @Override
    public void render(GolemFishingBobber bobber, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.scale(0.5F, 0.5F, 0.5F);
        // Applying the camera rotation billboards the quad, so it always faces the viewer.
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutout(TEXTURE));
        // The four corners go around counter-clockwise. The v value is flipped so that the
        // texture's top lands at y = 1.
        vertex(consumer, pose.last(), light, 0.0F, 0.0F, 0.0F, 1.0F);
        vertex(consumer, pose.last(), light, 1.0F, 0.0F, 1.0F, 1.0F);
        vertex(consumer, pose.last(), light, 1.0F, 1.0F, 1.0F, 0.0F);
        vertex(consumer, pose.last(), light, 0.0F, 1.0F, 0.0F, 0.0F);
        // The pose is popped before the line is drawn, so the line is neither scaled nor rotated.
        // Its points stay in world-sized units measured from the bobber's origin.
        pose.popPose();

        if (bobber.getOwner() != null) {
            Entity owner = bobber.getOwner();
            // For living owners the body yaw is interpolated by partialTick, so the line end moves
            // smoothly between ticks. Other owners use their plain yaw.
            double angle = Math.toRadians(owner instanceof LivingEntity living
                    ? Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot)
                    : owner.getYRot());
            double sin = Math.sin(angle), cos = Math.cos(angle);
            // At yaw 0, sin = 0 and cos = 1, which gives an offset of (-0.38, 0.78, 0.65) from the
            // owner's position. At other yaws the horizontal part rotates with the body.
            var start = owner.getPosition(partialTick).add(-cos * 0.38 - sin * 0.65, 0.78, -sin * 0.38 + cos * 0.65);
            // The pose origin sits at the bobber, so the line has to be expressed relative to it.
            // Vertex 0 is the bobber and the last vertex is this end vector.
            var end = start.subtract(bobber.getPosition(partialTick));
            consumer = buffers.getBuffer(RenderType.lineStrip());
            // sagging line from the bobber to the rod tip
            for (int i = 0; i <= 16; i++) {
                // progress runs from 0 to 1 over 16 steps. The sag, 0.25 × sin(π × progress), is 0
                // at both ends and reaches its maximum of 0.25 at progress 0.5 (i = 8). At i = 16,
                // following is 17/16, which lies past the end and is used only to aim the last
                // normal.
                double progress = i / 16.0, following = (i + 1) / 16.0;
                var point = new Vec3(end.x * progress, end.y * progress - 0.25 * Math.sin(Math.PI * progress), end.z * progress);
                var next = new Vec3(end.x * following, end.y * following - 0.25 * Math.sin(Math.PI * following), end.z * following);
                // The line-strip render type takes the segment direction as its normal. Here that
                // is the unit vector toward the next sample.
                var normal = next.subtract(point).normalize();
                consumer.addVertex(pose.last(), (float) point.x, (float) point.y, (float) point.z).setColor(0xFF202020).setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
            }
        }
        super.render(bobber, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Each corner is shifted by -0.5 so the unit quad is centred on the origin. After the 0.5
     * scale it spans -0.25 to 0.25. Color -1 sets every ARGB bit, giving opaque white. The normal
     * points up, and no overlay is applied.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, float x, float y, float u, float v) {
        consumer.addVertex(pose, x - 0.5F, y - 0.5F, 0.0F).setColor(-1).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
