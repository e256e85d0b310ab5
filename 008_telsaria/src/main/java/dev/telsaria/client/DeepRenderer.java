/*
 * Draws a block entity's filter item and stored count as a flat label on the front face of the
 * factory block, turned to match its FACING value. Nothing is drawn while the filter is empty, and
 * a count that gets too long is shortened to an exponent form.
 */
package dev.telsaria.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;

/** Draws the filter item and stored count on the front face. */
public final class DeepRenderer {
    public static void render(FactoryEntity be, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (be.deep.filter.isEmpty()) return;
        // Moves to the block centre so that the facing rotation turns about the middle of the
        // block.
        pose.pushPose(); pose.translate(0.5, 0.5, 0.5);
        Direction facing = be.getBlockState().getValue(FactoryBlock.FACING);
        pose.mulPose(Axis.YP.rotationDegrees(180 - facing.toYRot()));
        // Steps out to 0.502 rather than 0.5 so the label sits just in front of the block surface,
        // then turns 180 degrees about the vertical axis.
        pose.translate(0, 0.04, -0.502); pose.mulPose(Axis.YP.rotationDegrees(180));
        // This inner push limits the flattening item scale to the item, and it is popped before
        // the text is placed.
        pose.pushPose(); pose.scale(0.48f, 0.48f, 0.01f);
        Minecraft.getInstance().getItemRenderer().renderStatic(be.deep.filter, ItemDisplayContext.FIXED,
                light, overlay, pose, buffers, be.getLevel(), 0);
        // Moves the text below the item and slightly forward; the negative X and Y scale flips the
        // font's axes, and 0.0125 shrinks font pixels to block units.
        pose.popPose(); pose.translate(0, -0.32, 0.005); pose.scale(-0.0125f, -0.0125f, 0.0125f);
        // The 14-character check below also counts the lock marker, so a locked 13-digit count
        // gives 15 characters and is shortened: 1234567890123 * becomes 1.234e12 *, with the
        // exponent being the digit count minus one.
        String count = be.deep.count.toString() + (be.deep.locked ? " *" : "");
        // Long counts collapse to a mantissa plus exponent so the label fits the face.
        if (count.length() > 14) count = count.substring(0, 1) + "." + count.substring(1, 4) + "e" + (be.deep.count.toString().length() - 1) + (be.deep.locked ? " *" : "");
        Font font = Minecraft.getInstance().font;
        // Centres the text by starting it at minus half its width, and draws it in opaque white
        // without a shadow.
        font.drawInBatch(count, -font.width(count) / 2f, 0, 0xFFFFFFFF, false, pose.last().pose(), buffers,
                Font.DisplayMode.NORMAL, 0, light);
        pose.popPose();
    }
}
