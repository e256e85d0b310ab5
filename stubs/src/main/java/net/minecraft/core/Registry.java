// Stand-in for Minecraft 1.21.1: a registry of keyed, id-numbered values with tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends IdMap<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    @Nullable
    T get(@Nullable ResourceLocation name);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    boolean containsKey(ResourceLocation name);

    Stream<Holder.Reference<T>> holders();

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    Optional<Holder.Reference<T>> getHolder(ResourceLocation location);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    default Optional<T> getOptional(ResourceLocation name) { return getHolder(name).map(Holder::value); }

    default Optional<Holder.Reference<T>> getRandom(RandomSource random) {
        List<ResourceLocation> keys = List.copyOf(keySet());
        return keys.isEmpty() ? Optional.empty() : getHolder(keys.get(random.nextInt(keys.size())));
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    Optional<HolderSet.Named<T>> getTag(TagKey<T> key);

    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> key) {
        return getTag(key).<Iterable<Holder<T>>>map(set -> set).orElse(java.util.List.of());
    }

    HolderSet.Named<T> getOrCreateTag(TagKey<T> key);

    Holder.Reference<T> createIntrusiveHolder(T value);

    HolderLookup.RegistryLookup<T> asLookup();

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                loc -> getHolder(loc).map(h -> DataResult.success(h.value())).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + loc)),
                value -> getResourceKey(value).map(k -> DataResult.success(k.location())).orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + key() + ": " + value)));
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.withDefaultNamespace(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        return register(registry, ResourceKey.create(registry.key(), name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value, RegistrationInfo.BUILT_IN);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((WritableRegistry<T>) registry).register(key, value, RegistrationInfo.BUILT_IN);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation name, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), name), value);
    }
}
