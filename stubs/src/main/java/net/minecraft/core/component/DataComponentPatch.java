// Stand-in for Minecraft 1.21.1: the changes an item stack makes to its item's prototype components.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    // Saved as a map: "namespace:path" -> value, "!namespace:path" -> {} for a removed prototype component.
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Builder builder = builder();
                for (Pair<T, T> entry : (Iterable<Pair<T, T>>) entries::iterator) {
                    String name = ops.getStringValue(entry.getFirst()).result().orElse("");
                    boolean removed = name.startsWith("!");
                    ResourceLocation id = ResourceLocation.tryParse(removed ? name.substring(1) : name);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null || type.isTransient()) return DataResult.error(() -> "Unknown data component: " + name);
                    if (removed) {
                        builder.map.put(type, Optional.empty());
                        continue;
                    }
                    DataResult<?> value = type.codecOrThrow().parse(ops, entry.getSecond());
                    if (value.result().isEmpty()) return DataResult.error(() -> "Bad value for " + name + ": " + value);
                    builder.map.put(type, Optional.of(value.result().get()));
                }
                return DataResult.success(Pair.of(builder.build(), ops.empty()));
            });
        }

        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> entries = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                DataComponentType<?> type = entry.getKey();
                if (type.isTransient()) continue;
                String name = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
                if (entry.getValue().isEmpty()) {
                    entries.add(Pair.of(ops.createString("!" + name), ops.emptyMap()));
                    continue;
                }
                DataResult<T> value = encodeValue(type, entry.getValue().get(), ops);
                if (value.result().isEmpty()) return DataResult.error(() -> "Cannot save " + name + ": " + value);
                entries.add(Pair.of(ops.createString(name), value.result().get()));
            }
            return DataResult.success(ops.createMap(entries.stream()));
        }
    };

    /**
     * The wire format here is a single count, then for each entry the type's resource location, a
     * present flag and the value if present; Minecraft instead writes separate counts of added and
     * removed components, followed by registry network ids.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            (buf, patch) -> {
                // Types without a network codec are dropped from the stream here; Minecraft gives
                // every component type a network codec, so it sends them all.
                List<Map.Entry<DataComponentType<?>, Optional<?>>> sent = patch.map.entrySet().stream()
                        .filter(e -> e.getKey().streamCodec() != null).toList();
                buf.writeVarInt(sent.size());
                for (Map.Entry<DataComponentType<?>, Optional<?>> e : sent) {
                    buf.writeResourceLocation(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()));
                    buf.writeBoolean(e.getValue().isPresent());
                    e.getValue().ifPresent(value -> writeValue(buf, e.getKey(), value));
                }
            },
            buf -> {
                Builder builder = builder();
                for (int i = buf.readVarInt(); i > 0; i--) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(buf.readResourceLocation());
                    builder.map.put(type, buf.readBoolean() ? Optional.of(type.streamCodec().decode(buf)) : Optional.empty());
                }
                return builder.build();
            });

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    private static <T, O> DataResult<O> encodeValue(DataComponentType<T> type, Object value, DynamicOps<O> ops) {
        return type.codecOrThrow().encodeStart(ops, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new HashMap<>();

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(new HashMap<>(map));
        }
    }
}
