/*
 * Draws an elytra-shaped wing model on players whose chest slot holds wings, picking the texture
 * from the chest item. Creative gear always uses its own texture, while other wings use a texture
 * chosen by flight tier. Each frame the wing model copies the parent player model's shared state,
 * animates from the player's pose, and renders inside its own pushed pose.
 */
package dev.meltavex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.meltavex.CreativeGear;
import dev.meltavex.MeltaVex;
import dev.meltavex.Flight;
import dev.meltavex.Wings;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class WingLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ElytraModel<AbstractClientPlayer> model;

    public WingLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            EntityModelSet modelSet) {
        super(parent);
        // The elytra layer is baked once here and reused on every frame.
        model = new ElytraModel<>(modelSet.bakeLayer(ModelLayers.ELYTRA));
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
            float swingIndex, float swing, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // A chest item that is not wings makes the layer draw nothing.
        if (!Wings.equipped(chest)) return;
        int tier = Flight.tier(chest);
        // The creative check wins over tier. Otherwise tier 0 gives "glider", and tier 2 gives
        // TIERS[1] + "_elytra".
        String name = chest.getItem() instanceof CreativeGear ? "creative_elytra"
                : tier == 0 ? "glider" : MeltaVex.TIERS[tier - 1] + "_elytra";
        pose.pushPose();
        // Shifts the wings an eighth of a block along Z so they sit behind the body instead of
        // inside it.
        pose.translate(0, 0, 0.125);
        // Copying the parent's properties must come before setupAnim so the wings share the body's
        // riding, crouching and young state.
        getParentModel().copyPropertiesTo(model);
        model.setupAnim(player, swingIndex, swing, ageInTicks, netHeadYaw, headPitch);
        // The colour argument -1 has every ARGB channel set, so the texture is drawn untinted. The
        // glint is added only when the chest item has foil.
        model.renderToBuffer(pose, ItemRenderer.getArmorFoilBuffer(buffers, RenderType.armorCutoutNoCull(
                MeltaVex.id("textures/entity/equipment/wings/" + name + ".png")), chest.hasFoil()),
                light, OverlayTexture.NO_OVERLAY, -1);
        pose.popPose();
    }
}
