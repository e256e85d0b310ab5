// Stand-in for Minecraft 1.21.1: a server level's chunks: those loaded (made by the level's generator on first use) and its tickets;
// a chunk ticks while a ticket reaches it or a player is within 10 chunks. Asked for, a chunk first gets its structure starts; full,
// its structures and features are built and it is loaded (ChunkEvent.Load). Chunks are never unloaded.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache {
    private final ServerLevel level;
    private final DistanceManager distanceManager;
    @Nullable private final ChunkGenerator generator;
    @Nullable private RandomState randomState;
    final Set<Long> loaded = new HashSet<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    ServerChunkCache(ServerLevel level, @Nullable ChunkGenerator generator) {
        this.level = level;
        this.distanceManager = new DistanceManager(level);
        this.generator = generator;
    }

    @Nullable public ChunkGenerator getGenerator() { return generator; }

    public RandomState randomState() {
        if (randomState == null) randomState = new RandomState(level.getSeed());
        return randomState;
    }

    public int getLoadedChunksCount() { return loaded.size(); }

    @Nullable
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk == null) {
            if (!load) return null;
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            chunks.put(ChunkPos.asLong(x, z), chunk);
            if (generator != null) generator.createStructures(level, chunk);
        }
        if (status == ChunkStatus.FULL && chunk.getPersistedStatus() != ChunkStatus.FULL && load) {
            chunk.setPersistedStatus(ChunkStatus.FULL);
            if (generator != null) generator.applyBiomeDecoration(new WorldGenRegion(level), chunk, new StructureManager());
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        }
        return chunk;
    }

    // A ticket of the same type, place and value is renewed.
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        removeRegionTicket(type, pos, distance, value);
        distanceManager.tickets().add(new DistanceManager.Ticket(type, pos, distance, value,
                type.timeout() == 0 ? Long.MAX_VALUE : level.getGameTime() + type.timeout()));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        distanceManager.tickets().removeIf(t -> t.type() == type && t.pos().equals(pos) && t.value().equals(value));
    }

    public boolean isPositionTicking(long chunk) {
        ChunkPos pos = new ChunkPos(chunk);
        return distanceManager.tickets().stream().anyMatch(t -> Math.max(Math.abs(t.pos().x - pos.x), Math.abs(t.pos().z - pos.z)) <= t.distance())
                || level.players().stream().anyMatch(p -> Math.max(Math.abs(p.chunkPosition().x - pos.x), Math.abs(p.chunkPosition().z - pos.z)) <= 10);
    }
}
