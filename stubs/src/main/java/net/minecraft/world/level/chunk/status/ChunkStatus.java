// Stand-in for Minecraft 1.21.1: the generation steps of a chunk (the stand-in makes its terrain in one step; its structures start, then
// are built with its features when it is full).
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus();
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
