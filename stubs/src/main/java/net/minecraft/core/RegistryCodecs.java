// Stand-in for Minecraft 1.21.1: codecs of holder sets ("#tag", one element id, or a list of ids), looked up in the game's registries when read.
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class RegistryCodecs {
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key) {
        return Codec.either(Codec.STRING, Codec.STRING.listOf()).comapFlatMap(names -> {
            // The registry always comes from the single-player access, whatever ops are decoding;
            // Minecraft takes it from the registry ops used for decoding.
            Registry<E> registry = RegistryAccess.singlePlayer().registryOrThrow(key);
            String tag = names.map(name -> name.startsWith("#") ? name.substring(1) : null, list -> null);
            if (tag != null) return DataResult.success(registry.getOrCreateTag(TagKey.create(key, ResourceLocation.parse(tag))));
            List<Holder<E>> holders = new ArrayList<>();
            for (String name : names.map(List::of, list -> list)) {
                var holder = registry.getHolder(ResourceLocation.parse(name));
                if (holder.isEmpty()) return DataResult.error(() -> "Unknown element of " + key.location() + ": " + name);
                holders.add(holder.get());
            }
            return DataResult.success(HolderSet.direct(holders));
        }, set -> {
            if (set instanceof HolderSet.Named<E> named) return Either.left("#" + named.key().location());
            List<String> names = new ArrayList<>();
            for (Holder<E> holder : set) names.add(holder.getRegisteredName());
            return Either.right(names);
        });
    }
}
