// Stand-in for Minecraft 1.21.1: the generation steps of a chunk (the stand-in makes a chunk in one step).
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    private ChunkStatus() {
    }
}
