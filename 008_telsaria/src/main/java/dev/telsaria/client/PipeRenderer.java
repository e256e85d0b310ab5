/*
 * Renders a pipe block entity. For each of the six sides it draws the fitting stack fitted there
 * with a model named after the item, and a small filter item on that fitting if one is set. After
 * the sides it may draw the item passing through the pipe at the centre. The fitting and filter
 * arrays are indexed by Direction ordinal.
 */
package dev.telsaria.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public final class PipeRenderer {
    public static void render(FactoryEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        var mc = Minecraft.getInstance();
        for (var side : Direction.values()) {
            ItemStack fitting = be.pipe.fittings[side.ordinal()];
            if (fitting.isEmpty()) continue;
            // Moves the origin from the block centre to the centre of this side's face.
            pose.pushPose(); pose.translate(.5+side.getStepX()*.5,.5+side.getStepY()*.5,.5+side.getStepZ()*.5);
            // Rotates local +X onto the side's outward normal, so one model serves all six faces.
            pose.mulPose(new Quaternionf().rotationTo(1,0,0,side.getStepX(),side.getStepY(),side.getStepZ()));
            String name = BuiltInRegistries.ITEM.getKey(fitting.getItem()).getPath();
            // The model is looked up as a standalone model under block/fittings/ plus the item's
            // registry path.
            BakedModel baked = mc.getModelManager().getModel(ModelResourceLocation.standalone(TelsaRia.id("block/fittings/" + name)));
            mc.getItemRenderer().render(fitting, ItemDisplayContext.FIXED, false, pose, buffers, light, overlay, baked);
            if (!be.pipe.filters[side.ordinal()].isEmpty()) {
                // The offset and the 0.18 scale are applied in the fitting's rotated frame, so the
                // filter sits in the same place on every face.
                pose.translate(-.15,.19,0); pose.scale(.18f,.18f,.18f);
                mc.getItemRenderer().renderStatic(be.pipe.filters[side.ordinal()], ItemDisplayContext.FIXED, light, overlay, pose, buffers, be.getLevel(), 0);
            }
            pose.popPose();
        }
        // The item in transit is only drawn while visualAge is below 14.
        if (be.pipe.visualAge >= 14) return;
        if (!be.pipe.visualItem.isEmpty()) {
            pose.pushPose(); pose.translate(.5,.5,.5); pose.scale(.3f,.3f,.3f);
            mc.getItemRenderer().renderStatic(be.pipe.visualItem, ItemDisplayContext.FIXED, light, overlay, pose, buffers, be.getLevel(), 0);
            pose.popPose();
        }
    }
}
