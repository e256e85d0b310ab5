/*
 * Draws the extra visuals of a factory block entity, with the branch chosen by its kind. These
 * include a spinning, bobbing copy of an active chunk loader, a miniature sun in a powered but
 * inactive shield, and a rotating mob inside a spawner. Deep storage, chests and pipes are passed
 * to their own renderers, and pipes and tanks also get a fluid box. The chunk loader, spawner,
 * deep storage and chest branches return early. The shield and pipe branches, and kinds with no
 * branch, continue to the fluid check, which draws only for pipes and tanks. Spawner preview mobs
 * are cached per block entity instead of being created every frame.
 */
package dev.telsaria.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

/** Chest visuals, floating chunk loader, shield sun, spawner preview, deep storage label and pipe/tank fluid. */
public final class FactoryRenderer implements BlockEntityRenderer<FactoryEntity> {
    /**
     * Weak keys let a preview mob be dropped once its block entity is no longer strongly
     * referenced.
     */
    private final Map<FactoryEntity, Entity> previews = new WeakHashMap<>();
    /**
     * Built once from the provider context and reused for both chest kinds.
     */
    private final ChestRenderer chest;
    public FactoryRenderer(BlockEntityRendererProvider.Context context) { chest = new ChestRenderer(context); }

    @Override public void render(FactoryEntity be, float partial, PoseStack pose, MultiBufferSource buffers,
                                 int light, int overlay) {
        if (be.kind == TelsaRia.Kind.CHUNK_LOADER
                && be.getBlockState().getValue(FactoryBlock.ACTIVE)) {
            pose.pushPose();
            // Bobs 0.04 blocks around a 0.06 lift on a sine of game time plus partial ticks, and
            // turns 1.5 degrees per tick. Translating to the center before rotating, and back
            // after, spins it about the block's vertical axis.
            pose.translate(0.5, 0.06 + Math.sin((be.getLevel().getGameTime() + partial) * 0.08) * 0.04, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees((be.getLevel().getGameTime() + partial) * 1.5f));
            pose.translate(-0.5, 0, -0.5);
            // Renders the same block with ACTIVE cleared, at full brightness, so the floating copy
            // uses the inactive model.
            Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                    be.getBlockState().setValue(FactoryBlock.ACTIVE, false),
                    pose, buffers, LightTexture.FULL_BRIGHT, overlay);
            pose.popPose();
            return;
        }
        // A shield that has solar power but is not active shows the miniature sun block at full
        // brightness. This branch does not return.
        if (be.kind == TelsaRia.Kind.SHIELD && be.solar.power > 0
                && !be.getBlockState().getValue(FactoryBlock.ACTIVE))
            Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                    TelsaRia.MACHINES.get("miniature_sun").get().defaultBlockState(),
                    pose, buffers, LightTexture.FULL_BRIGHT, overlay);
        if (be.kind == TelsaRia.Kind.SPAWNER) {
            // An unparsable type string draws nothing for the spawner.
            ResourceLocation key = ResourceLocation.tryParse(be.spawner.type);
            if (key != null) {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(key);
                Entity mob = previews.get(be);
                // The cached mob is rebuilt whenever the spawner's type changes. If create returns
                // null, nothing is cached or drawn.
                if (mob == null || mob.getType() != type) {
                    mob = type.create(be.getLevel());
                    if (mob != null) previews.put(be, mob);
                }
                if (mob != null) {
                    // Scale is 0.45 divided by the largest bounding dimension, with that dimension
                    // floored at 1. A 1.8-tall mob therefore gets 0.25 and stands 0.45 blocks
                    // high, while any mob 1 block or smaller keeps scale 0.45.
                    float scale = 0.45f / Math.max(1f, Math.max(mob.getBbWidth(), mob.getBbHeight()));
                    pose.pushPose(); pose.translate(0.5, 0.25, 0.5); pose.scale(scale, scale, scale);
                    pose.mulPose(Axis.YP.rotationDegrees((be.getLevel().getGameTime() + partial) * 3));
                    EntityRenderDispatcher entities = Minecraft.getInstance().getEntityRenderDispatcher();
                    // Shadows are turned off for the preview and restored in finally together with
                    // popPose, so an exception from the entity renderer leaves neither the shadow
                    // flag nor the pose stack changed.
                    entities.setRenderShadow(false);
                    try { entities.render(mob, 0, 0, 0, 0, partial, pose, buffers, light); }
                    finally { entities.setRenderShadow(true); pose.popPose(); }
                }
            }
            return;
        }
        // Deep storage and chest kinds are drawn entirely by their own renderers and skip the
        // fluid box.
        if (be.kind == TelsaRia.Kind.DEEP) { DeepRenderer.render(be, pose, buffers, light, overlay); return; }
        if (be.kind == TelsaRia.Kind.CHEST
                || be.kind == TelsaRia.Kind.DOPPEL_CHEST) { chest.render(be, partial, pose, buffers, light, overlay); return; }
        // Pipes draw their body first, then fall through to draw their fluid core.
        if (be.kind == TelsaRia.Kind.PIPE)
            PipeRenderer.render(be, partial, pose, buffers, light, overlay);
        boolean pipe = be.kind == TelsaRia.Kind.PIPE;
        // Pipes skip the fluid once visualAge reaches 14 or no visual fluid remains. Other kinds
        // draw fluid only when they are a tank or doppel tank that holds some fluid.
        if (pipe ? (be.pipe.visualAge >= 14 || be.pipe.visualFluid.isEmpty())
                : ((be.kind != TelsaRia.Kind.TANK
                && be.kind != TelsaRia.Kind.DOPPEL_TANK)
                || be.fluid.isEmpty())) return;

        FluidStack fluid = pipe ? be.pipe.visualFluid : be.fluid.getFluid();
        IClientFluidTypeExtensions appearance = IClientFluidTypeExtensions.of(fluid.getFluid());
        ResourceLocation still = appearance.getStillTexture(fluid);
        // Without a still texture there is no sprite to sample, so nothing is drawn.
        if (still == null) return;
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(still);
        int tint = appearance.getTintColor(fluid);
        int glow = fluid.getFluidType().getLightLevel(fluid);
        // Glowing fluids raise block light to their own light level, while sky light is kept.
        light = LightTexture.pack(Math.max(LightTexture.block(light), glow),
                LightTexture.sky(light));

        // Pipe fluid is a fixed 4-pixel cube at 6..10/16. Tank fluid spans 3..13/16 horizontally
        // and rises from 2/16 by up to 12/16 when full. The fill is computed in float, so for
        // example 4000 of 8000 gives a top of 2/16 + 6/16 = 8/16.
        float lo = pipe ? 6f / 16f : 3f / 16f;
        float hi = pipe ? 10f / 16f : 13f / 16f;
        float bottom = pipe ? 6f / 16f : 2f / 16f;
        float top = pipe ? 10f / 16f
                : bottom + 12f / 16f * fluid.getAmount() / be.fluid.getCapacity();
        // Six faces go onto the translucent layer, each with its outward normal.
        VertexConsumer out = buffers.getBuffer(RenderType.translucent());
        PoseStack.Pose p = pose.last();
        quad(out, p, sprite, tint, light, 0, 1, 0, new float[][]{
                {lo, top, lo}, {lo, top, hi}, {hi, top, hi}, {hi, top, lo}});
        quad(out, p, sprite, tint, light, 0, -1, 0, new float[][]{
                {lo, bottom, hi}, {lo, bottom, lo}, {hi, bottom, lo}, {hi, bottom, hi}});
        quad(out, p, sprite, tint, light, 0, 0, -1, new float[][]{
                {hi, bottom, lo}, {lo, bottom, lo}, {lo, top, lo}, {hi, top, lo}});
        quad(out, p, sprite, tint, light, 0, 0, 1, new float[][]{
                {lo, bottom, hi}, {hi, bottom, hi}, {hi, top, hi}, {lo, top, hi}});
        quad(out, p, sprite, tint, light, -1, 0, 0, new float[][]{
                {lo, bottom, lo}, {lo, bottom, hi}, {lo, top, hi}, {lo, top, lo}});
        quad(out, p, sprite, tint, light, 1, 0, 0, new float[][]{
                {hi, bottom, hi}, {hi, bottom, lo}, {hi, top, lo}, {hi, top, hi}});
    }

    /**
     * Emits one face from four corners and stretches the whole sprite across it regardless of the
     * face's size. The corners get (U0,V1), (U1,V1), (U1,V0) and (U0,V0), so a low tank's side
     * shows a vertically squashed texture. Normals are transformed by the same pose as the
     * positions.
     */
    private static void quad(VertexConsumer out, PoseStack.Pose pose, TextureAtlasSprite sprite,
                             int tint, int light, float nx, float ny, float nz, float[][] points) {
        float[] u = {sprite.getU0(), sprite.getU1(), sprite.getU1(), sprite.getU0()};
        float[] v = {sprite.getV1(), sprite.getV1(), sprite.getV0(), sprite.getV0()};
        for (int i = 0; i < 4; i++)
            out.addVertex(pose, points[i][0], points[i][1], points[i][2])
                    .setColor(tint).setUv(u[i], v[i]).setLight(light)
                    .setNormal(pose, nx, ny, nz);
    }
}
