package dev.cyvaren.mixin;

import net.minecraft.server.level.DistanceManager;
import net.minecraft.server.level.ServerChunkCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The chunk tickets of a level, which upkeep billing asks about. */
@Mixin(ServerChunkCache.class)
public interface ChunkTickets {
    @Accessor("distanceManager")
    DistanceManager cyvaRen$distanceManager();
}
