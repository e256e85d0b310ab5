/*
 * Draws chest and doppel chest factory items by building a throwaway FactoryEntity for the block's
 * default state at the origin. It passes that entity to the client's block entity render
 * dispatcher, so the item is drawn by the same renderer as the placed block. Any other item is
 * passed over without drawing anything.
 */
package dev.telsaria.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Renders factory chest items through a fresh block entity's renderer. */
public final class FactoryItemRenderer extends BlockEntityWithoutLevelRenderer {
    public FactoryItemRenderer() {
        // Takes the block entity dispatcher and the entity models from the running client
        // instance.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }
    @Override public void renderByItem(ItemStack item, ItemDisplayContext context,
            PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (item.getItem() instanceof BlockItem b && b.getBlock() instanceof FactoryBlock block
                && (block.kind == TelsaRia.Kind.CHEST
                || block.kind == TelsaRia.Kind.DOPPEL_CHEST)) {
            // A new entity is built on every call, and no data from the stack is copied into it,
            // so each chest item is drawn from its block's default state.
            FactoryEntity chest = new FactoryEntity(BlockPos.ZERO, block.defaultBlockState());
            Minecraft.getInstance().getBlockEntityRenderDispatcher().renderItem(
                    chest, pose, buffers, light, overlay);
        }
    }
}
