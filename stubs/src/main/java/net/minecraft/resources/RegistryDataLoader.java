// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: reads the data-driven registries from data/<ns>/<registry dir>/*.json at server start
// (configured and placed features, structures, structure sets, biome modifiers), then runs the biome modifiers over the biomes.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class RegistryDataLoader {
    private static final Set<ResourceKey<?>> READ = new HashSet<>();

    public static void load(RegistryAccess access) {
        read(access.registryOrThrow(Registries.CONFIGURED_FEATURE), json -> RegistryDataLoader.<ConfiguredFeature<?, ?>, Feature<?>>byType(BuiltInRegistries.FEATURE, json, f -> f.configuredCodec()));
        // Only "feature" is read, so the placement modifiers listed in a placed feature's JSON are
        // dropped, whereas the game keeps and applies them.
        read(access.registryOrThrow(Registries.PLACED_FEATURE), json -> new PlacedFeature(element(access, Registries.CONFIGURED_FEATURE, json.get("feature"))));
        read(access.registryOrThrow(Registries.STRUCTURE), json -> RegistryDataLoader.<Structure, StructureType<?>>byType(BuiltInRegistries.STRUCTURE_TYPE, json, t -> t.codec()));
        read(access.registryOrThrow(Registries.STRUCTURE_SET), json -> {
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
            // An entry's weight is not read, and of the placement only spacing, separation and
            // salt are; the game's codec also reads frequency, spread type and exclusion zone.
            for (JsonElement entry : json.getAsJsonArray("structures"))
                entries.add(new StructureSet.StructureSelectionEntry(element(access, Registries.STRUCTURE, entry.getAsJsonObject().get("structure"))));
            JsonObject placement = json.getAsJsonObject("placement");
            if (!placement.get("type").getAsString().equals("minecraft:random_spread")) throw new IllegalStateException("Only random_spread placements are read here");
            return new StructureSet(entries, new RandomSpreadStructurePlacement(placement.get("spacing").getAsInt(),
                    placement.get("separation").getAsInt(), placement.get("salt").getAsInt()));
        });
        read(access.registryOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS), json -> RegistryDataLoader.<BiomeModifier, MapCodec<? extends BiomeModifier>>byType(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS, json, c -> c));
        List<BiomeModifier> modifiers = access.registryOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS).stream().toList();
        Registry<Biome> biomes = access.registryOrThrow(Registries.BIOME);
        for (ResourceLocation id : biomes.keySet()) {
            Holder<Biome> biome = biomes.getHolder(id).orElseThrow();
            biome.value().modifiableBiomeInfo().applyBiomeModifications(biome, modifiers);
        }
    }

    // Stand-in: registers each data/<namespace>/<registry dir>/<name>.json as <namespace>:<name>, decoded from its JSON object
    // (also how the single-player registries read their biomes and dimension types). Once per registry: the registries are the
    // process's own, so a server started again in it (a world reopened) finds the entries there.
    public static <T> void read(Registry<T> registry, Function<JsonObject, T> decoder) {
        if (!READ.add(registry.key())) return;
        ClassPathResourceManager.SERVER_DATA.listJson(Registries.elementsDirPath(registry.key())).forEach((id, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                Registry.register(registry, id, decoder.apply(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + registry.key().location() + " " + id, e);
            }
        });
    }

    // A value whose "type" names the registered codec that reads the rest of it.
    private static <T, C> T byType(Registry<C> types, JsonObject json, Function<C, MapCodec<? extends T>> codec) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        C reader = types.getOptional(type).orElseThrow(() -> new IllegalStateException("Unknown " + types.key().location() + ": " + type));
        return codec.apply(reader).codec().parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    /**
     * Takes only an id string; the game's holder codecs also accept an inline definition in this
     * place, which getAsString rejects here with an exception.
     */
    private static <T> Holder<T> element(RegistryAccess access, ResourceKey<? extends Registry<T>> key, JsonElement id) {
        return access.registryOrThrow(key).getHolder(ResourceLocation.parse(id.getAsString()))
                .orElseThrow(() -> new IllegalStateException("Unknown " + key.location() + ": " + id));
    }
}
