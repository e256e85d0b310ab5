// Stand-in for Minecraft 1.21.1: a tick of a block (or fluid) scheduled for a game time (no priorities).
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, long subTickOrder) {
}
