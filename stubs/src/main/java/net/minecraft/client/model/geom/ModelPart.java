// Stand-in for Minecraft 1.21.1: a model part with boxes, children, pose and visibility; renders 24 vertices a box.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true, skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public void setRotation(float xRot, float yRot, float zRot) { this.xRot = xRot; this.yRot = yRot; this.zRot = zRot; }

    public void copyFrom(ModelPart other) {
        xScale = other.xScale; yScale = other.yScale; zScale = other.zScale;
        xRot = other.xRot; yRot = other.yRot; zRot = other.zRot;
        x = other.x; y = other.y; z = other.z;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) for (Cube cube : cubes) cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    /** A box in model units (1/16 block), corners min and max. */
    public static final class Cube {
        private static final int[][] FACES = { // corner indices (bit 0 = x, bit 1 = y, bit 2 = z) and the normal
            {0, 1, 5, 4, 0, -1, 0}, {6, 7, 3, 2, 0, 1, 0}, {1, 0, 2, 3, 0, 0, -1},
            {4, 5, 7, 6, 0, 0, 1}, {4, 0, 2, 6, -1, 0, 0}, {1, 5, 7, 3, 1, 0, 0}};
        /**
         * Every face maps the whole texture, from 0 to 1, in this stub, while vanilla faces take
         * their UVs from the part's texture offset, box size and texture size.
         */
        private static final float[][] UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            for (int[] face : FACES) {
                Vector3f normal = pose.normal().transform(face[4], face[5], face[6], new Vector3f());
                for (int i = 0; i < 4; i++) {
                    int c = face[i];
                    Vector3f p = pose.pose().transformPosition(((c & 1) == 0 ? minX : maxX) / 16.0F,
                            ((c & 2) == 0 ? minY : maxY) / 16.0F, ((c & 4) == 0 ? minZ : maxZ) / 16.0F, new Vector3f());
                    buffer.addVertex(p.x, p.y, p.z, color, UV[i][0], UV[i][1], packedOverlay, packedLight,
                            normal.x, normal.y, normal.z);
                }
            }
        }
    }
}
