// Stand-in for Minecraft 1.21.1: values with a serialized name (enum properties, directions, ...).
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        Map<String, E> byName = Arrays.stream(all).collect(Collectors.toMap(StringRepresentable::getSerializedName, e -> e));
        return new EnumCodec<>(byName);
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Codec<E> codec;

        EnumCodec(Map<String, E> byName) {
            // Names only: under compressed DynamicOps the game's enum codec writes and reads the
            // ordinal instead, while here the name is always used.
            this.codec = Codec.STRING.comapFlatMap(name -> {
                E value = byName.get(name);
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
            }, StringRepresentable::getSerializedName);
        }

        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) { return codec.decode(ops, input); }

        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) { return codec.encode(input, ops, prefix); }
    }
}
