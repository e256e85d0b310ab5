/*
 * Renders the mob bottle item. It always draws the standalone empty-bottle model, and when the
 * stack's tag holds a "Mob" compound it also draws a scaled-down entity built from that compound.
 * The entity is cached in preview, and the compound it came from is kept in shown. The entity is
 * rebuilt only when there is no preview, when the compound differs, or when the client's level
 * changes.
 */
package dev.pelmerix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pelmerix.PelmeRix;
import dev.pelmerix.Util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws the mob bottle: its empty model and, when filled, a small copy of the captured mob, kept until the bottle shows another. */
final class BottleRenderer extends BlockEntityWithoutLevelRenderer {
    private CompoundTag shown;
    private Entity preview;

    BottleRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext display, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        var minecraft = Minecraft.getInstance();
        minecraft.getItemRenderer().renderModelLists(minecraft.getModelManager().getModel(ModelResourceLocation.standalone(PelmeRix.id("item/mob_bottle_empty"))),
                stack, light, overlay, pose, buffers.getBuffer(RenderType.translucent()));
        CompoundTag mob = Util.tag(stack).getCompound("Mob");
        // With no mob or no loaded level, only the empty bottle is drawn.
        if (mob.isEmpty() || minecraft.level == null) return;
        if (preview == null || !mob.equals(shown) || preview.level() != minecraft.level) {
            shown = mob;
            // Loading gets a copy, so the compound kept in shown is not the one handed to the
            // loader.
            preview = EntityType.loadEntityRecursive(mob.copy(), minecraft.level, entity -> entity);
            // If loading fails, preview stays null, so the next frame tries again.
            if (preview == null) return;
            preview.setYRot(0);
        }
        // The push and pop sit in try/finally, so a throwing entity render cannot leave the pose
        // stack unbalanced.
        pose.pushPose();
        try {
            // The mob is moved to x and z 0.5, y 0.2 of the item's space and shrunk to 0.35 of its
            // size.
            pose.translate(0.5D, 0.2D, 0.5D);
            pose.scale(0.35F, 0.35F, 0.35F);
            minecraft.getEntityRenderDispatcher().render(preview, 0, 0, 0, 0F, 0F, pose, buffers, light);
        } finally {
            pose.popPose();
        }
    }
}
