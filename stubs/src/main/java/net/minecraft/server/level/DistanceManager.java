// Stand-in for Minecraft 1.21.1: a level's chunk tickets, each until it runs out.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class DistanceManager {
    record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, long until) { }

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    DistanceManager(ServerLevel level) { this.level = level; }

    List<Ticket> tickets() {
        tickets.removeIf(t -> t.until() <= level.getGameTime());
        return tickets;
    }

    public boolean hasTickets() { return !tickets().isEmpty(); }
}
