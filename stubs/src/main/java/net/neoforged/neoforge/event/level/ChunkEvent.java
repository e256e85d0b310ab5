// Stand-in for NeoForge 21.1: chunk events (the stand-in loads chunks, and never unloads them).
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
    private final ChunkAccess chunk;

    protected ChunkEvent(ChunkAccess chunk) { this.chunk = chunk; }

    public ChunkAccess getChunk() { return chunk; }

    public LevelAccessor getLevel() { return chunk.getLevel(); }

    /**
     * This stub lacks NeoForge's new-chunk flag, so listeners cannot tell freshly generated
     * chunks.
     */
    public static class Load extends ChunkEvent {
        public Load(ChunkAccess chunk) { super(chunk); }
    }

    public static class Unload extends ChunkEvent {
        public Unload(ChunkAccess chunk) { super(chunk); }
    }
}
