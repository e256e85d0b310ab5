// Stand-in for NeoForge 21.1: keeps chunks loaded for a mod, with tickets held by block positions (every chunk is loaded here).
package net.neoforged.neoforge.common.world.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

// Tickets are kept by dimension for the life of the process, as the world's save keeps them, so a level loading again finds them.
public record TicketController(ResourceLocation id, @Nullable LoadingValidationCallback callback, Map<ResourceKey<Level>, Map<BlockPos, Set<Long>>> tickets) {
    static final Set<TicketController> REGISTERED = Collections.newSetFromMap(new IdentityHashMap<>());

    public TicketController(ResourceLocation id, @Nullable LoadingValidationCallback callback) {
        this(id, callback, new HashMap<>());
    }

    /** Adds or removes the owner's ticket on the chunk; true when that changed something. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!REGISTERED.contains(this)) throw new IllegalArgumentException("Cannot force chunks with unregistered controller " + id);
        Set<Long> chunks = tickets.computeIfAbsent(level.dimension(), l -> new HashMap<>()).computeIfAbsent(owner.immutable(), o -> new HashSet<>());
        return add ? chunks.add(ChunkPos.asLong(chunkX, chunkZ)) : chunks.remove(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** When a level loads, each registered controller's callback checks the tickets kept for it. */
    public static void reinstatePersistentChunks(ServerLevel level) {
        for (TicketController controller : REGISTERED)
            if (controller.callback != null) controller.callback.validateTickets(level, new TicketHelper(controller, level));
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper helper);
    }
}
