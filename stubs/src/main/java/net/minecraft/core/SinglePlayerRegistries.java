// Stand-in for Minecraft 1.21.1: builds the single-player registry access (built-in + bootstrapped and data-pack dynamic registries).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

final class SinglePlayerRegistries {
    // The vanilla biomes the mods name; the overworld's multi-noise preset picks among them.
    private static final List<String> BIOMES = List.of("plains", "forest", "flower_forest", "taiga", "snowy_plains", "desert", "cherry_grove");
    static final RegistryAccess.Frozen INSTANCE = build();

    private SinglePlayerRegistries() {}

    private static RegistryAccess.Frozen build() {
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) map.put(registry.key(), registry);
        MappedRegistry<DamageType> damageTypes = dynamic(map, Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(context(damageTypes));
        Enchantments.bootstrap(context(dynamic(map, Registries.ENCHANTMENT)));
        MappedRegistry<Biome> biomes = dynamic(map, Registries.BIOME);
        // Only these seven, nether wastes, the end and any biomes in data files are registered,
        // far fewer than Minecraft's full biome set, and the overworld preset picks only among the
        // seven.
        for (String name : BIOMES) biomes.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name)), new Biome(), RegistrationInfo.BUILT_IN);
        for (ResourceKey<Biome> key : List.of(Biomes.NETHER_WASTES, Biomes.THE_END)) biomes.register(key, new Biome(), RegistrationInfo.BUILT_IN);
        load(biomes, Biome.DIRECT_CODEC);
        dynamic(map, Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST).register(MultiNoiseBiomeSourceParameterLists.OVERWORLD,
                new MultiNoiseBiomeSourceParameterList(BIOMES.stream().<Holder<Biome>>map(name -> biomes.getHolder(ResourceLocation.withDefaultNamespace(name)).orElseThrow()).toList()),
                RegistrationInfo.BUILT_IN);
        MappedRegistry<DimensionType> types = dynamic(map, Registries.DIMENSION_TYPE);
        types.register(BuiltinDimensionTypes.OVERWORLD, new DimensionType(OptionalLong.empty()), RegistrationInfo.BUILT_IN);
        types.register(BuiltinDimensionTypes.NETHER, new DimensionType(OptionalLong.of(18000)), RegistrationInfo.BUILT_IN);
        types.register(BuiltinDimensionTypes.END, new DimensionType(OptionalLong.of(6000)), RegistrationInfo.BUILT_IN);
        load(types, DimensionType.DIRECT_CODEC);
        NoiseGeneratorSettings.bootstrap(context(dynamic(map, Registries.NOISE_SETTINGS)));
        // Read from data at server start (RegistryDataLoader), once the mods' feature, structure and biome modifier types are registered.
        dynamic(map, Registries.CONFIGURED_FEATURE);
        dynamic(map, Registries.PLACED_FEATURE);
        dynamic(map, Registries.STRUCTURE);
        dynamic(map, Registries.STRUCTURE_SET);
        dynamic(map, NeoForgeRegistries.Keys.BIOME_MODIFIERS);
        return new RegistryAccess.ImmutableRegistryAccess(map).freeze();
    }

    private static <T> MappedRegistry<T> dynamic(Map<ResourceKey<? extends Registry<?>>, Registry<?>> map, ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, Lifecycle.stable());
        map.put(key, registry);
        return registry;
    }

    // Reads the registry's entries from data/<namespace>/<registry path>/<name>.json with its codec.
    private static <T> void load(MappedRegistry<T> registry, Codec<T> codec) {
        RegistryDataLoader.read(registry, json -> codec.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalArgumentException::new));
    }

    private static <T> BootstrapContext<T> context(MappedRegistry<T> registry) {
        return new BootstrapContext<>() {
            public Holder.Reference<T> register(ResourceKey<T> key, T value, Lifecycle lifecycle) {
                return registry.register(key, value, RegistrationInfo.BUILT_IN);
            }
        };
    }
}
