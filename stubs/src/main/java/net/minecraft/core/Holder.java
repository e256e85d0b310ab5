// Stand-in for Minecraft 1.21.1: a reference to a registry element (or a direct value).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    Kind kind();

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    enum Kind { REFERENCE, DIRECT }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        public boolean isBound() { return true; }
        public boolean is(TagKey<T> tag) { return false; }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        public Kind kind() { return Kind.DIRECT; }
    }

    class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> owner;
        @Nullable private ResourceKey<T> key;
        @Nullable private T value;

        Reference(MappedRegistry<T> owner, @Nullable ResourceKey<T> key, @Nullable T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry " + owner);
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }

        public boolean isBound() { return key != null && value != null; }
        /**
         * This stub checks membership by resolving the owner registry's tag files on each call and
         * gives false while unbound; Minecraft checks a tag set bound to the holder when tags are
         * loaded.
         */
        public boolean is(TagKey<T> tag) { return isBound() && owner.tagContains(tag, this); }
        public Stream<TagKey<T>> tags() { return owner.tagsOf(this); }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        public Kind kind() { return Kind.REFERENCE; }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
