// Stand-in for Mojang's blaze3d: a vertex consumer that forwards to two others (glint + base).
package com.mojang.blaze3d.vertex;

public class VertexMultiConsumer {
    public static VertexConsumer create(VertexConsumer first, VertexConsumer second) { return new Double(first, second); }

    static final class Double implements VertexConsumer {
        private final VertexConsumer first, second;

        /**
         * The same consumer twice is accepted here; Minecraft's Double throws on duplicate
         * delegates.
         */
        Double(VertexConsumer first, VertexConsumer second) { this.first = first; this.second = second; }

        @Override public VertexConsumer addVertex(float x, float y, float z) { first.addVertex(x, y, z); second.addVertex(x, y, z); return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { first.setColor(r, g, b, a); second.setColor(r, g, b, a); return this; }
        @Override public VertexConsumer setUv(float u, float v) { first.setUv(u, v); second.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { first.setUv1(u, v); second.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { first.setUv2(u, v); second.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { first.setNormal(x, y, z); second.setNormal(x, y, z); return this; }
    }
}
