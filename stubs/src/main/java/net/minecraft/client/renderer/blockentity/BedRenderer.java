// Stand-in for Minecraft 1.21.1: draws beds (drawing draws nothing here).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BedBlockEntity;

public class BedRenderer implements BlockEntityRenderer<BedBlockEntity> {
    /**
     * Bakes no model layers here; Minecraft bakes the bed's head and foot.
     */
    public BedRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BedBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
    }
}
