package dev.cyvaren;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.DerivedLevelData;

/** A pocket planet's dimension: the planet's seed, the overworld's level data, the design's weather; it rests while suspended. */
public final class PlanetLevel extends ServerLevel {
    private static final ChunkProgressListener QUIET = new ChunkProgressListener() {
        @Override public void updateSpawnPos(ChunkPos center) {}
        @Override public void onStatusChange(ChunkPos pos, ChunkStatus status) {}
        @Override public void start() {}
        @Override public void stop() {}
    };
    private final int weather;

    public PlanetLevel(MinecraftServer server, UUID id, LevelStem stem) {
        super(server, server.executor, server.storageSource, new DerivedLevelData(server.getWorldData(), server.getWorldData().overworldData()),
                Planets.key(id), stem, QUIET, false, record(server, id).seed(), List.of(), false, null);
        PlanetDesign design = record(server, id).design();
        weather = design == null ? 0 : design.weather();
    }

    private static PlanetData.Planet record(MinecraftServer server, UUID id) { return PlanetData.get(server).planet(id); }

    // Called by the super constructor, before this level's fields are set.
    @Override public long getSeed() { return record(getServer(), Planets.id(dimension())).seed(); }

    @Override public void tick(BooleanSupplier hasTimeLeft) {
        if (!PlanetUpkeep.suspended(this)) super.tick(hasTimeLeft);
    }

    @Override public boolean isRaining() { return weather == 0 ? super.isRaining() : weather == 2; }
    @Override public boolean isThundering() { return weather == 0 ? super.isThundering() : weather == 2; }

    /** The arrival is kept in the planet's record; no spawn chunk ticket keeps an empty planet loaded. */
    @Override public void setDefaultSpawnPos(BlockPos pos, float angle) {
        UUID id = Planets.id(dimension());
        PlanetData data = PlanetData.get(getServer());
        data.put(id, data.planet(id).arrival(pos));
    }
}
