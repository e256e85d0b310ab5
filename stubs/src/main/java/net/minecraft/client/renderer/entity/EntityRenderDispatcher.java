// Stand-in for Minecraft 1.21.1: the entity renderers (player renderers per skin model, and those registered for entity types).
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.Map;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(EntityModelSet models, ItemRenderer itemRenderer) {
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(this, models, false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(this, models, true));
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, new ItemInHandRenderer(itemRenderer), models));
    }

    public void prepare(Camera camera) {
        cameraOrientation = new Quaternionf().rotationYXZ((float) Math.toRadians(-camera.getYRot()), (float) Math.toRadians(camera.getXRot()), 0.0F);
    }

    public Quaternionf cameraOrientation() { return cameraOrientation; }

    private boolean shouldRenderShadow = true;

    /**
     * The flag is never read here; Minecraft's render uses it to skip shadows.
     */
    public void setRenderShadow(boolean renderShadow) { shouldRenderShadow = renderShadow; }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() { return playerRenderers; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player)
            return (EntityRenderer<? super T>) playerRenderers.get(player.getSkin().model());
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Applies no render offset and draws no shadow, flames or hitbox; Minecraft's render does
        // each of these when enabled.
        renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
