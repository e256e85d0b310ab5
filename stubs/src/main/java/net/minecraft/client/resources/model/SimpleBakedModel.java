// Stand-in for Minecraft 1.21.1: a baked model of culled face quads (the stand-in bakes a unit cube, untextured).
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(
            ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"), ResourceLocation.withDefaultNamespace("missingno"));
    private final List<BakedQuad> unculledFaces;
    private final Map<Direction, List<BakedQuad>> culledFaces;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces) {
        this.unculledFaces = unculledFaces;
        this.culledFaces = culledFaces;
    }

    @Override public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    /** Stand-in: a unit cube with one quad per face, no texture. */
    public static SimpleBakedModel cube() {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) {
            int[] vertices = new int[32];
            float[][] corners = corners(d);
            for (int v = 0; v < 4; v++) {
                vertices[v * 8] = Float.floatToRawIntBits(corners[v][0]);
                vertices[v * 8 + 1] = Float.floatToRawIntBits(corners[v][1]);
                vertices[v * 8 + 2] = Float.floatToRawIntBits(corners[v][2]);
                vertices[v * 8 + 3] = -1;
                vertices[v * 8 + 4] = Float.floatToRawIntBits(v == 1 || v == 2 ? 1 : 0);
                vertices[v * 8 + 5] = Float.floatToRawIntBits(v >= 2 ? 1 : 0);
                vertices[v * 8 + 7] = (d.getStepX() * 127 & 255) | (d.getStepY() * 127 & 255) << 8 | (d.getStepZ() * 127 & 255) << 16;
            }
            faces.put(d, List.of(new BakedQuad(vertices, -1, d, MISSING, true, true)));
        }
        return new SimpleBakedModel(List.of(), faces);
    }

    private static float[][] corners(Direction d) {
        float[][] c = new float[4][];
        int ax = d.getStepX() != 0 ? 0 : d.getStepY() != 0 ? 1 : 2;
        int a = (ax + 1) % 3, b = (ax + 2) % 3;
        float fixed = d.getStepX() + d.getStepY() + d.getStepZ() > 0 ? 1 : 0;
        int[][] square = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int v = 0; v < 4; v++) {
            c[v] = new float[3];
            c[v][ax] = fixed;
            c[v][a] = square[v][0];
            c[v][b] = square[v][1];
        }
        return c;
    }
}
