// Stand-in for Minecraft 1.21.1: builds the single-player registry access (built-in + bootstrapped dynamic registries).
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

final class SinglePlayerRegistries {
    static final RegistryAccess.Frozen INSTANCE = build();

    private SinglePlayerRegistries() {}

    private static RegistryAccess.Frozen build() {
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) map.put(registry.key(), registry);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE, Lifecycle.stable());
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT, Lifecycle.stable());
        map.put(Registries.DAMAGE_TYPE, damageTypes);
        map.put(Registries.ENCHANTMENT, enchantments);
        DamageTypes.bootstrap(context(damageTypes));
        Enchantments.bootstrap(context(enchantments));
        return new RegistryAccess.ImmutableRegistryAccess(map).freeze();
    }

    private static <T> BootstrapContext<T> context(MappedRegistry<T> registry) {
        return new BootstrapContext<>() {
            public Holder.Reference<T> register(ResourceKey<T> key, T value, Lifecycle lifecycle) {
                return registry.register(key, value, RegistrationInfo.BUILT_IN);
            }
        };
    }
}
