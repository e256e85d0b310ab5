// Stand-in for Minecraft 1.21.1: buffers per render type; "drawing" moves a batch to a record of drawn vertices.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();
        private final List<String> texts = new ArrayList<>();

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            return building.computeIfAbsent(renderType, t -> new BufferBuilder());
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = building.remove(renderType);
            if (builder != null) drawn.computeIfAbsent(renderType, t -> new ArrayList<>()).addAll(builder.vertices());
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(building.keySet())) endBatch(type);
        }

        /** Stand-in: the vertices drawn with this render type since the last {@link #clearDrawn()}. */
        public List<BufferBuilder.Vertex> drawn(RenderType renderType) { return drawn.getOrDefault(renderType, List.of()); }

        /** Stand-in: every render type drawn since the last {@link #clearDrawn()}. */
        public List<RenderType> drawnTypes() { return List.copyOf(drawn.keySet()); }

        /** Stand-in: forgets what was drawn (Minecraft.renderFrame calls it at the start of each frame). */
        public void clearDrawn() { drawn.clear(); texts.clear(); }

        /** Stand-in: the text drawn into the world with these buffers since the last {@link #clearDrawn()}. */
        public List<String> drawnTexts() { return texts; }
    }
}
