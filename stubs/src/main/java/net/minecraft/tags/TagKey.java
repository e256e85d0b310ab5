// Stand-in for Minecraft 1.21.1: the key of a tag (registry + tag location).
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return ResourceLocation.CODEC.xmap(loc -> create(registry, loc), TagKey::location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registry) { return this.registry == registry; }

    @SuppressWarnings("unchecked")
    public <E> Optional<TagKey<E>> cast(ResourceKey<? extends Registry<E>> registry) {
        return isFor(registry) ? Optional.of((TagKey<E>) this) : Optional.empty();
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
