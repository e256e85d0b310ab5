// Stand-in for NeoForge 21.1: one controller's tickets in one level, as its validation callback sees them.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record TicketHelper(TicketController controller, ServerLevel level) {
    /** The chunks each block keeps loaded, as they stand now. */
    public Map<BlockPos, Set<Long>> getBlockTickets() {
        // A copy; NeoForge returns a live view.
        return Map.copyOf(controller.tickets().getOrDefault(level.dimension(), Map.of()));
    }

    public void removeAllTickets(BlockPos owner) {
        controller.tickets().getOrDefault(level.dimension(), new HashMap<>()).remove(owner);
    }
}
