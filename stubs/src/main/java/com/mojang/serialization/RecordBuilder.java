// Stand-in for DataFixerUpper: collects the fields of a map being encoded, with their errors.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * This stub has fewer members than DataFixerUpper's RecordBuilder, which also has add overloads
 * for plain T values, setLifecycle and mapError.
 */
public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(DataResult<T> key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(T key, DataResult<T> value) { return add(DataResult.success(key), value); }

    default RecordBuilder<T> add(String key, DataResult<T> value) { return add(ops().createString(key), value); }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private Supplier<String> errors;

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        public DynamicOps<T> ops() { return ops; }

        public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
            withErrorsFrom(key);
            withErrorsFrom(value);
            key.resultOrPartial().ifPresent(k -> value.resultOrPartial().ifPresent(v -> entries.put(k, v)));
            return this;
        }

        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> {
                Supplier<String> before = errors;
                errors = before == null ? e::message : () -> before.get() + "; " + e.message();
            });
            return this;
        }

        public DataResult<T> build(T prefix) {
            DataResult<T> built = ops.mergeToMap(prefix, entries);
            if (errors == null) return built;
            Supplier<String> message = errors;
            return built.resultOrPartial().map(r -> DataResult.error(message, r)).orElseGet(() -> DataResult.error(message));
        }
    }
}
