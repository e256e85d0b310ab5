// Stand-in for DataFixerUpper: read access to a map in some DynamicOps format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Pair;

/**
 * Only the String lookup is here; DataFixerUpper's MapLike also has get(T key).
 */
public interface MapLike<T> {
    @Nullable T get(String key);

    Stream<Pair<T, T>> entries();

    static <T> MapLike<T> forMap(Map<T, T> map, DynamicOps<T> ops) {
        return new MapLike<>() {
            public T get(String key) { return map.get(ops.createString(key)); }
            public Stream<Pair<T, T>> entries() { return map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())); }
            @Override public String toString() { return "MapLike[" + map + "]"; }
        };
    }
}
