/*
 * Draws any GearShield item with the vanilla shield model and a texture chosen by the shield's
 * tier; any other item draws nothing. The model is baked once per renderer, and each call pushes a
 * pose, draws the handle and plate into one buffer, and pops the pose.
 */
package dev.meltavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.meltavex.MeltaVex;
import dev.meltavex.GearShield;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ShieldRenderer extends BlockEntityWithoutLevelRenderer {
    private final ShieldModel model = new ShieldModel(Minecraft.getInstance().getEntityModels()
            .bakeLayer(ModelLayers.SHIELD));

    public ShieldRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        // Returning before pushPose keeps the pose stack balanced for items that are not shields.
        if (!(stack.getItem() instanceof GearShield shield)) return;
        pose.pushPose();
        // Flips the Y and Z axes so the baked shield model is drawn the right way up in item
        // space.
        pose.scale(1f, -1f, -1f);
        // Tier counts from 1, so tier 1 reads TIERS[0]; tier 0 or a tier above the array length
        // throws an index exception.
        ResourceLocation texture = MeltaVex.id("textures/entity/shield/"
                + MeltaVex.TIERS[shield.tier - 1] + "_shield.png");
        // Handle and plate share this buffer, which adds the enchantment glint only when the stack
        // has foil.
        VertexConsumer vertex = ItemRenderer.getFoilBufferDirect(buffers, model.renderType(texture),
                true, stack.hasFoil());
        model.handle().render(pose, vertex, light, overlay);
        model.plate().render(pose, vertex, light, overlay);
        pose.popPose();
    }
}
