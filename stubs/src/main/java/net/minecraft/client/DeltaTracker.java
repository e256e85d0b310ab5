// Stand-in for Minecraft 1.21.1: the frame's tick deltas.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    class DefaultValue implements DeltaTracker {
        private final float value;

        DefaultValue(float value) { this.value = value; }

        @Override public float getGameTimeDeltaTicks() { return value; }

        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return value; }

        @Override public float getRealtimeDeltaTicks() { return value; }
    }
}
