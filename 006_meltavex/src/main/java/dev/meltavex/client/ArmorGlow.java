/*
 * Player render layer that redraws each worn gear armor piece with its accent texture at full
 * brightness. For each armor slot that holds GearArmor, it copies the player model's current pose
 * into the inner or outer armor model and shows only the parts that slot covers. It then draws the
 * model slightly enlarged, with a texture picked by creative status or tier and by the leggings
 * layer number.
 */
package dev.meltavex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.meltavex.CreativeGear;
import dev.meltavex.MeltaVex;
import dev.meltavex.GearArmor;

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

/** Renders the fullbright {@code _accent} layer of each worn gear armor piece. */
public final class ArmorGlow extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	/**
	 * Leggings use the inner armor model and the other three slots use the outer one, matching
	 * layer_2 and layer_1 in the texture path.
	 */
	private final HumanoidModel<AbstractClientPlayer> inner, outer;

	public ArmorGlow(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet models) {
		super(parent);
		inner = new HumanoidModel<>(models.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR));
		outer = new HumanoidModel<>(models.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
	}

	@Override
	public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
			float limbSwing, float limbSwingAmount, float partialTick, float age, float yaw, float pitch) {
		for (EquipmentSlot slot : new EquipmentSlot[]{
				EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
			ItemStack stack = player.getItemBySlot(slot);
			if (!(stack.getItem() instanceof GearArmor armor)) continue;
			var model = slot == EquipmentSlot.LEGS ? inner : outer;
			// Without this copy the overlay would keep a default pose instead of following the
			// player's walk, sneak or swing.
			getParentModel().copyPropertiesTo(model);
			// Everything is hidden first so that, for example, a helmet's accent is drawn on the
			// head and hat parts only.
			model.setAllVisible(false);
			switch (slot) {
				case HEAD -> { model.head.visible = true; model.hat.visible = true; }
				case CHEST -> { model.body.visible = true; model.leftArm.visible = true; model.rightArm.visible = true; }
				case LEGS -> { model.body.visible = true; model.leftLeg.visible = true; model.rightLeg.visible = true; }
				case FEET -> { model.leftLeg.visible = true; model.rightLeg.visible = true; }
				default -> {}
			}
			// The push and pop keep the scale from leaking into the next slot or into later
			// layers.
			pose.pushPose();
			// Slightly inflated to avoid z-fighting with the armor underneath.
			pose.scale(1.001F, 1.001F, 1.001F);
			// The lighting choice lets an empty suffix use the player's light, while "_accent"
			// always gets FULL_BRIGHT.
			for (String suffix : new String[]{"_accent"}) {
				// For example, non-creative armor of tier 2 on the chest reads METALS[1] +
				// "_layer_1_accent.png", while creative leggings read
				// "creative_layer_2_accent.png"; here the tier is treated as 1-based.
				ResourceLocation texture = MeltaVex.id("textures/models/armor/"
					+ (armor instanceof CreativeGear ? "creative" : MeltaVex.METALS[armor.tier - 1])
					+ "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + suffix + ".png");
				// The white colour 0xFFFFFFFF draws the texture untinted and opaque.
				model.renderToBuffer(pose, buffers.getBuffer(RenderType.armorCutoutNoCull(texture)),
					suffix.isEmpty() ? light : LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
			}
			pose.popPose();
		}
	}
}
