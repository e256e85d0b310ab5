// Stand-in for Minecraft 1.21.1: a server level's chunk tickets (every chunk is loaded here); a chunk ticks while a ticket reaches it or a player is within 10 chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    private record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, long until) { }

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    // A ticket of the same type, place and value is renewed.
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        removeRegionTicket(type, pos, distance, value);
        tickets.add(new Ticket(type, pos, distance, value, type.timeout() == 0 ? Long.MAX_VALUE : level.getGameTime() + type.timeout()));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(t -> t.type() == type && t.pos().equals(pos) && t.value().equals(value));
    }

    public boolean isPositionTicking(long chunk) {
        ChunkPos pos = new ChunkPos(chunk);
        tickets.removeIf(t -> t.until() <= level.getGameTime());
        return tickets.stream().anyMatch(t -> Math.max(Math.abs(t.pos().x() - pos.x()), Math.abs(t.pos().z() - pos.z())) <= t.distance())
                || level.players().stream().anyMatch(p -> Math.max(Math.abs(p.chunkPosition().x() - pos.x()), Math.abs(p.chunkPosition().z() - pos.z())) <= 10);
    }
}
