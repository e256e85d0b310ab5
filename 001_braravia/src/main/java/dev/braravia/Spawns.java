package dev.braravia;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public record Spawns() implements BiomeModifier {
public static final MapCodec<Spawns> CODEC = MapCodec.unit(new Spawns());
public static final DeferredRegister<MapCodec<? extends BiomeModifier>> SERIALIZERS =
        DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "wild_works");
static {
    SERIALIZERS.register("spawns", () -> CODEC);
}
@Override public MapCodec<? extends BiomeModifier> codec() { return CODEC; }
@Override public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
    if (phase!=Phase.ADD||!Config.on("mobs")||!biome.is(BiomeTags.IS_OVERWORLD)) return;
    for (var entry : Map.<DeferredHolder<EntityType<?>,? extends EntityType<? extends PathfinderMob>>,Integer>of(
            Creatures.PHILLIP,Config.n("phillip_weight"),
            Creatures.BLUE,Config.n("blue_creeper_weight"),
            Creatures.GOLD,Config.n("chicken_weight"),
            Creatures.SILVER,Config.n("chicken_weight")).entrySet()) {
        if (entry.getValue()>0) builder.getMobSpawnSettings().addSpawn(
                entry.getKey().get().getCategory(),
                new MobSpawnSettings.SpawnerData(entry.getKey().get(),entry.getValue(),1,
                        entry.getKey()==Creatures.PHILLIP||entry.getKey()==Creatures.BLUE
                                ? 2 : 4));
    }
}
}
