// Stand-in for DataFixerUpper: builds a record codec from field codecs with getters (create / mapCodec / group / apply).
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    private final Function<O, F> getter;
    private final MapCodec<F> decoder;
    // null for a single field (encoded from getter), else the fields encoded in turn
    private final List<RecordCodecBuilder<O, ?>> parts;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder, List<RecordCodecBuilder<O, ?>> parts) {
        this.getter = getter;
        this.decoder = decoder;
        this.parts = parts;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec, null);
    }

    private <T> RecordBuilder<T> encodeFrom(O value, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        if (parts == null) return decoder.encode(getter.apply(value), ops, prefix);
        for (RecordCodecBuilder<O, ?> part : parts) prefix = part.encodeFrom(value, ops, prefix);
        return prefix;
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(instance()));
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return record.decoder.decode(ops, input); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return record.encodeFrom(input, ops, prefix); }
            @Override public String toString() { return "RecordCodec"; }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        @SuppressWarnings("unchecked")
        public <R> App<RecordCodecBuilder.Mu<O>, R> apN(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> args, Function<Object[], R> function) {
            List<RecordCodecBuilder<O, ?>> fields = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> arg : args) fields.add(unbox(arg));
            MapCodec<R> decoder = new MapCodec<>() {
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[fields.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = fields.get(i).decoder.decode(ops, input);
                        r.error().ifPresent(e -> errors.add(e.message()));
                        values[i] = r.result().orElse(null);
                    }
                    // When any field fails, the error here carries no partial record;
                    // DataFixerUpper still builds one from the fields' values or partial values
                    // when each field has one.
                    return errors.isEmpty() ? DataResult.success(function.apply(values)) : DataResult.error(() -> String.join("; ", errors));
                }

                public <T> RecordBuilder<T> encode(R input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    throw new UnsupportedOperationException("record fields are encoded through their getters");
                }
            };
            return new RecordCodecBuilder<>(null, decoder, List.copyOf(fields));
        }
    }
}
