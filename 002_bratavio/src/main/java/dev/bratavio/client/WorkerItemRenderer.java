/*
 * Draws the figurine item by rendering a real WorkerGolem entity through the entity render
 * dispatcher. One entity is cached and created in the current client level. It is rebuilt whenever
 * that level object changes. Nothing is drawn while there is no level or if entity creation
 * returns null.
 */
package dev.bratavio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.bratavio.WorkerGolem;
import dev.bratavio.BrataVio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Renders the figurine item as a small worker golem model. */
final class WorkerItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Belongs to the level it was created in. A different client level makes it stale.
     */
    private WorkerGolem preview;

    WorkerItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels());
    }

    @Override public void renderByItem(ItemStack stack, ItemDisplayContext display, PoseStack pose,
                                       MultiBufferSource buffers, int light, int overlay) {
        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        // Comparing the level by identity catches a world switch, so the cached entity never
        // refers to an old level.
        if (preview == null || preview.level() != minecraft.level) {
            preview = BrataVio.WORKER.get().create(minecraft.level);
            if (preview == null) return;
            // A fixed zero yaw and the on-ground state make every display context show the same
            // pose.
            preview.setYRot(0); preview.yBodyRot = 0; preview.yHeadRot = 0; preview.setOnGround(true);
        }
        pose.pushPose();
        // The finally block keeps the pose stack balanced even if the entity renderer throws.
        try {
            // Moves the model to the horizontal centre of the item's unit space and lifts it
            // slightly. Yaw and partial tick are passed as 0.
            pose.translate(0.5D, 0.03D, 0.5D);
            minecraft.getEntityRenderDispatcher().getRenderer(preview).render(preview, 0F, 0F, pose, buffers, light);
        } finally {
            pose.popPose();
        }
    }
}
