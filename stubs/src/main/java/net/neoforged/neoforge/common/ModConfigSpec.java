// Stand-in for NeoForge 21.1: config specs built in code, read from and written to TOML files.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    @Override
    public boolean isCorrect(UnmodifiableCommentedConfig config) {
        // Entries the spec does not define never make the config incorrect here, although correct
        // drops them; NeoForge also counts such entries as needing correction.
        return values.stream().allMatch(v -> v.accepts(config.get(v.path)));
    }

    @Override
    public void correct(CommentedConfig config) {
        Map<List<String>, Object> kept = new LinkedHashMap<>();
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            kept.put(v.path, v.accepts(raw) ? raw : v.storedDefault());
        }
        config.clear(); // rebuilt in the spec's order, without unknown entries
        kept.forEach(config::set);
        for (ConfigValue<?> v : values) if (v.comment != null) config.setComment(v.path, v.comment);
        sectionComments.forEach(config::setComment);
    }

    @Override
    public void acceptConfig(@Nullable ILoadedConfig config) { loaded = config; }

    public boolean isLoaded() { return loaded != null; }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /** The key of the value's label in the config screen; the stand-in's screen shows the path instead. */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop off more elements than there are in the path");
            currentPath.removeLast();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(path(path), defaultValue, takeComment("Allowed Values: " + allowed)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(path), defaultValue, takeComment(null)) {
                @Override boolean accepts(@Nullable Object raw) { return raw instanceof List<?> list && list.stream().allMatch(elementValidator); }
            });
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment(@Nullable String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, @Nullable String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        @Override
        public T get() {
            Object raw = loaded().config().get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        public void set(T value) { loaded().config().set(path, store(value)); }

        public T getDefault() { return defaultValue; }

        private ILoadedConfig loaded() {
            if (spec == null || spec.loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.loaded;
        }

        boolean accepts(@Nullable Object raw) { return raw != null && defaultValue.getClass().isInstance(raw); }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        Object store(T value) { return value; }

        Object storedDefault() { return store(defaultValue); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, @Nullable String comment) { super(path, defaultValue, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override boolean accepts(@Nullable Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override boolean accepts(@Nullable Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
        }

        @Override Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue, String comment) { super(path, defaultValue, comment); }

        @Override boolean accepts(@Nullable Object raw) { return raw != null && lookup(raw) != null; }

        @Override T convert(Object raw) { return lookup(raw); }

        @Override Object store(T value) { return value.name(); }

        private T lookup(Object raw) {
            for (T c : defaultValue.getDeclaringClass().getEnumConstants())
                if (c == raw || c.name().equalsIgnoreCase(raw.toString())) return c;
            return null;
        }
    }
}
