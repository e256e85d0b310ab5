// Stand-in for Minecraft 1.21.1: a structure (data/<ns>/worldgen/structure): where in a chunk it may start, and its pieces.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return StructureSettings.CODEC.xmap(factory, structure -> structure.settings);
    }

    public HolderSet<Biome> biomes() { return settings.biomes(); }

    // The start this structure makes in the context's chunk, or null where it finds no place or the biome there is not its own.
    @Nullable
    public StructureStart generate(GenerationContext context, Holder<Biome> biome) {
        Optional<GenerationStub> stub = findGenerationPoint(context);
        // The biome tested is whatever the caller passes (ChunkGenerator gives the chunk's
        // corner), whereas Minecraft tests the biome at the generation point's position.
        if (stub.isEmpty() || !biomes().contains(biome)) return null;
        StructurePiecesBuilder pieces = new StructurePiecesBuilder();
        stub.get().generator().accept(pieces);
        StructureStart start = new StructureStart(this, context.chunkPos(), pieces.build());
        return start.isValid() ? start : null;
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public record StructureSettings(HolderSet<Biome> biomes) {
        /**
         * Only the biomes field is read, whereas Minecraft's settings codec also has step, spawn
         * overrides and terrain adaptation.
         */
        public static final MapCodec<StructureSettings> CODEC = RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes")
                .xmap(StructureSettings::new, StructureSettings::biomes);
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, StructureTemplateManager structureTemplateManager,
                                    long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
