/*
 * Draws an extra shell over each of the player's head, chest, legs and feet slots, but only for
 * stacks that Cybernetics.piece recognizes and for which Cybernetics.standalone returns null. For
 * each such slot it poses one of two armor-shaped models from the player model and shows only the
 * parts that slot covers. It then draws the piece's base texture with the world light and an
 * accent texture at full brightness.
 */
package dev.cybernetics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.cybernetics.Cybernetics;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class ShellLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Used only for the legs slot, paired with the layer 2 textures; outer serves the other three
     * slots.
     */
    private final HumanoidModel<AbstractClientPlayer> inner;
    private final HumanoidModel<AbstractClientPlayer> outer;

    public ShellLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet models) {
        super(parent);
        inner = new HumanoidModel<>(models.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR));
        outer = new HumanoidModel<>(models.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
            float swing, float amount, float partial, float age, float yaw, float pitch) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.getItemBySlot(slot);
            Cybernetics.Piece piece = Cybernetics.piece(stack);
            if (piece == null || Cybernetics.standalone(stack) != null) {
                continue;
            }
            HumanoidModel<AbstractClientPlayer> model = slot == EquipmentSlot.LEGS ? inner : outer;
            // Both models are shared across slots, so the player model's current pose is copied
            // onto them before every draw.
            getParentModel().copyPropertiesTo(model);
            // Everything is hidden first, so only the parts switched on below for this slot are
            // drawn.
            model.setAllVisible(false);
            switch (slot) {
                case HEAD -> {
                    model.head.visible = true;
                    model.hat.visible = true;
                }
                case CHEST -> {
                    model.body.visible = true;
                    model.leftArm.visible = true;
                    model.rightArm.visible = true;
                }
                case LEGS -> {
                    model.body.visible = true;
                    model.leftLeg.visible = true;
                    model.rightLeg.visible = true;
                }
                case FEET -> {
                    model.leftLeg.visible = true;
                    model.rightLeg.visible = true;
                }
                default -> {
                }
            }
            pose.pushPose();
            // Enlarges by 1.2 percent around the current origin so the shell sits just outside the
            // surfaces beneath it.
            pose.scale(1.012F, 1.012F, 1.012F);
            // For a piece with id "arm" in the chest slot, this builds "arm_layer_1.png" and then
            // "arm_layer_1_accent.png".
            for (String suffix : new String[]{"", "_accent"}) {
                ResourceLocation texture = Cybernetics.id("textures/models/armor/" + piece.id() + "_layer_"
                        + (slot == EquipmentSlot.LEGS ? 2 : 1) + suffix + ".png");
                // The accent pass ignores the world light, so it stays fully lit in the dark; the
                // colour is opaque white, leaving the texture unchanged.
                model.renderToBuffer(pose, buffers.getBuffer(RenderType.armorCutoutNoCull(texture)),
                        suffix.isEmpty() ? light : LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xffffffff);
            }
            // Pairs with the push, so the scale does not carry over to the next slot or to later
            // layers.
            pose.popPose();
        }
    }
}
