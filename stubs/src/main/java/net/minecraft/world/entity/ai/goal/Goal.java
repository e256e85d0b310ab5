// Stand-in for Minecraft 1.21.1: one behaviour of a mob, started when it can be used and ticked while it continues.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public void start() {}

    public void stop() {}

    public void tick() {}
}
