/*
 * Renders chest and doppel chest factory entities with a model baked once on a 64 by 64 texture.
 * The model has a body 10 units tall with an open, lined top, plus a lid and a lock that both
 * pivot on one hinge. Each frame the renderer turns the model to the block's FACING, eases the lid
 * angle from the interpolated openness, picks a texture by tier and kind, and draws the lock on
 * its own so it can be tinted.
 */
package dev.telsaria.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;

import java.util.EnumSet;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

/** Vanilla-style chest model with a 10/16 tall body, hinged lid and tinted lock. */
public final class ChestRenderer implements BlockEntityRenderer<FactoryEntity> {
    private final ModelPart root, lid, lock;
    /**
     * Indexed by chest.tier, so only tiers 0 to 3 have a texture.
     */
    private static final String[] NAMES = {
            "infused_alloy", "energetic_diamond", "emblazoned_netherite", "enderic"
    };

    public ChestRenderer(BlockEntityRendererProvider.Context context) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();
        // The outer body leaves out its top face. A 7 tall box then adds a top face as an inner
        // floor, and four thin walls from 7 to just under 10 show only their top and inward face
        // to line the cavity.
        EnumSet<Direction> faces = EnumSet.allOf(Direction.class);
        faces.remove(Direction.UP);
        parts.addOrReplaceChild("bottom", CubeListBuilder.create()
                .texOffs(0, 19).addBox(1, 0, 1, 14, 10, 14, faces)
                .texOffs(0, 19).addBox(1, 0, 1, 14, 7, 14, EnumSet.of(Direction.UP))
                .texOffs(32, 45).addBox(1, 7, 1, 1, 2.98f, 14, EnumSet.of(Direction.UP, Direction.EAST))
                .texOffs(32, 45).addBox(14, 7, 1, 1, 2.98f, 14, EnumSet.of(Direction.UP, Direction.WEST))
                .texOffs(32, 45).addBox(2, 7, 1, 12, 2.98f, 1, EnumSet.of(Direction.UP, Direction.SOUTH))
                .texOffs(32, 45).addBox(2, 7, 14, 12, 2.98f, 1, EnumSet.of(Direction.UP, Direction.NORTH)),
                PartPose.ZERO);
        // The lid and lock pivot at the body's top edge, at height 10 and z 1.
        PartPose hinge = PartPose.offset(0, 10, 1);
        parts.addOrReplaceChild("lid", CubeListBuilder.create()
                .texOffs(0, 0).addBox(1, 0, 0, 14, 5, 14), hinge);
        // The lock leaves out its NORTH face.
        EnumSet<Direction> lockFaces = EnumSet.allOf(Direction.class);
        lockFaces.remove(Direction.NORTH);
        parts.addOrReplaceChild("lock", CubeListBuilder.create()
                .texOffs(0, 0).addBox(7, -3, 14, 2, 4, 1, lockFaces), hinge);
        root = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        lid = root.getChild("lid"); lock = root.getChild("lock");
    }

    @Override public void render(FactoryEntity chest, float partial, PoseStack pose,
                                 MultiBufferSource buffers, int light, int overlay) {
        if (chest.kind != TelsaRia.Kind.CHEST && chest.kind != TelsaRia.Kind.DOPPEL_CHEST) return;
        pose.pushPose();
        // Rotates about the block centre. With no level, as when drawn as an item, it defaults to
        // facing SOUTH.
        pose.translate(.5, .5, .5);
        pose.mulPose(Axis.YP.rotationDegrees(-(chest.getLevel() == null ? Direction.SOUTH
                : chest.getBlockState().getValue(FactoryBlock.FACING)).toYRot()));
        pose.translate(-.5, -.5, -.5);
        // Interpolates the lid between ticks. With oldLid 0.2, lid 0.4 and partial 0.5 this gives
        // 0.3.
        float open = chest.oldLid + (chest.lid - chest.oldLid) * partial;
        float closed = 1 - open;
        // Cubic easing: open 0.3 gives closed 0.7, 1 minus 0.343 is 0.657, times π/2 is about 1.03
        // radians of tilt back. Fully open gives -π/2.
        lid.xRot = lock.xRot = -(1 - closed * closed * closed) * (float) Math.PI / 2;
        // For example, tier 1 as a doppel chest loads
        // textures/entity/chest/energetic_diamond_mirror.png.
        VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(TelsaRia.id(
                "textures/entity/chest/" + NAMES[chest.tier]
                        + (chest.kind == TelsaRia.Kind.DOPPEL_CHEST ? "_mirror" : "") + ".png")));
        // The lock is hidden during the full render so it is drawn only once, with its tint.
        lock.visible = false;
        root.render(pose, out, light, overlay);
        lock.visible = true;
        // A negative latchColor draws untinted white. Otherwise the alpha is forced to opaque over
        // the RGB value.
        lock.render(pose, out, light, overlay, chest.latchColor < 0 ? -1 : 0xff000000 | chest.latchColor);
        pose.popPose();
    }
}
