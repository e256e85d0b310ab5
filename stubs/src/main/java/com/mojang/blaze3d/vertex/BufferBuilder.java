// Stand-in for Mojang's blaze3d: a vertex buffer that keeps the vertices it was given (no GPU upload).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Every element given is stored; the real BufferBuilder skips elements its vertex format lacks.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    public List<Vertex> vertices() { return vertices; }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building");
        return vertices.getLast();
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x; v.y = y; v.z = z;
        vertices.add(v);
        return this;
    }

    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }

    @Override public VertexConsumer setUv1(int u, int v) { last().overlay = u | v << 16; return this; }

    @Override public VertexConsumer setUv2(int u, int v) { last().light = u | v << 16; return this; }

    @Override public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = last();
        v.nx = x; v.ny = y; v.nz = z;
        return this;
    }

    /** One vertex as given: position, ARGB colour, uv, packed overlay and light, normal. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }
}
