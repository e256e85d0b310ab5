// Stand-in for Minecraft 1.21.1: the frame's tick deltas.
package net.minecraft.client;

public interface DeltaTracker {
    class DefaultValue implements DeltaTracker {
        DefaultValue(float value) { }
    }
}
