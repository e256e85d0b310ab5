// Stand-in for NeoForge 21.1: one controller's tickets in one level, as its validation callback sees them.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record TicketHelper(TicketController controller, ServerLevel level) {
    /** The chunks each block keeps loaded. */
    public Map<BlockPos, Set<Long>> getBlockTickets() {
        return controller.tickets().getOrDefault(level, Map.of());
    }

    public void removeAllTickets(BlockPos owner) {
        getBlockTickets().remove(owner);
    }
}
