// Stand-in for Minecraft 1.21.1: the item renderer: an item's custom renderer or its baked model's quads, foil buffers, the built-in item renderer.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(BlockEntityWithoutLevelRenderer blockEntityRenderer) { this.blockEntityRenderer = blockEntityRenderer; }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() { return blockEntityRenderer; }

    public void renderStatic(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                             MultiBufferSource bufferSource, @Nullable Level level, int packedLight, int packedOverlay, int seed) {
        if (stack.isEmpty()) return;
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        // Uses the custom renderer whenever it is not the built-in one, with no display transform;
        // Minecraft's render calls it only for a custom-renderer model, after the display
        // context's transform.
        if (custom != blockEntityRenderer) {
            custom.renderByItem(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        // Takes the inventory model as is; Minecraft's getModel also resolves the model's item
        // overrides for the stack, level and entity.
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        render(stack, displayContext, leftHand, poseStack, bufferSource, packedLight, packedOverlay, model);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay, PoseStack poseStack,
                             MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        renderStatic(null, stack, displayContext, false, poseStack, bufferSource, level, packedLight, packedOverlay, seed);
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay, BakedModel model) {
        // Every quad goes to entity_cutout of its atlas, with no transform or glint; Minecraft
        // uses the model's own render types and adds foil for enchanted stacks.
        putQuads(model, poseStack, quad -> bufferSource.getBuffer(RenderType.entityCutout(quad.getSprite().atlasLocation())), packedLight, packedOverlay);
    }

    public void renderModelLists(BakedModel model, ItemStack stack, int combinedLight, int combinedOverlay, PoseStack poseStack, VertexConsumer buffer) {
        putQuads(model, poseStack, quad -> buffer, combinedLight, combinedOverlay);
    }

    // The model's quads, unculled then face by face, each into its buffer.
    private static void putQuads(BakedModel model, PoseStack poseStack, Function<BakedQuad, VertexConsumer> buffers, int packedLight, int packedOverlay) {
        RandomSource random = RandomSource.create();
        List<BakedQuad> quads = new ArrayList<>(model.getQuads(null, null, random));
        for (Direction side : Direction.values()) quads.addAll(model.getQuads(null, side, random));
        for (BakedQuad quad : quads) {
            VertexConsumer buffer = buffers.apply(quad);
            int[] v = quad.getVertices();
            Direction normal = quad.getDirection();
            for (int i = 0; i < v.length; i += 8)
                buffer.addVertex(poseStack.last(), Float.intBitsToFloat(v[i]), Float.intBitsToFloat(v[i + 1]), Float.intBitsToFloat(v[i + 2]))
                        .setColor(v[i + 3]).setUv(Float.intBitsToFloat(v[i + 4]), Float.intBitsToFloat(v[i + 5])).setOverlay(packedOverlay)
                        .setLight(packedLight).setNormal(poseStack.last(), normal.getStepX(), normal.getStepY(), normal.getStepZ());
        }
    }

    public static VertexConsumer getArmorFoilBuffer(MultiBufferSource bufferSource, RenderType renderType, boolean hasFoil) {
        return hasFoil ? VertexMultiConsumer.create(bufferSource.getBuffer(RenderType.armorEntityGlint()), bufferSource.getBuffer(renderType))
                : bufferSource.getBuffer(renderType);
    }

    public static VertexConsumer getFoilBufferDirect(MultiBufferSource bufferSource, RenderType renderType, boolean noEntity, boolean withGlint) {
        return withGlint ? VertexMultiConsumer.create(bufferSource.getBuffer(noEntity ? RenderType.glintDirect() : RenderType.entityGlintDirect()),
                bufferSource.getBuffer(renderType)) : bufferSource.getBuffer(renderType);
    }
}
