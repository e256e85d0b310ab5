// Stand-in for DataFixerUpper: a codec of a single primitive value (number, string, boolean, number array).
package com.mojang.serialization.codecs;

import java.util.Objects;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(r -> Pair.of(r, ops.empty()));
    }

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        T value = write(ops, input);
        // Unlike DataFixerUpper, which calls ops.mergeToPrimitive, this empty-prefix check is
        // fixed here.
        return Objects.equals(prefix, ops.empty()) ? DataResult.success(value)
                : DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
    }
}
