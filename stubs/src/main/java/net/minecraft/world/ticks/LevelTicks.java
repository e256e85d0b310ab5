// Stand-in for Minecraft 1.21.1: the scheduled ticks of a level, run in trigger order when due (positions are kept as given, as the game does).
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private final List<ScheduledTick<T>> scheduled = new ArrayList<>();
    private long subTickCount;

    public void schedule(BlockPos pos, T type, long triggerTick) {
        if (!hasScheduledTick(pos, type)) scheduled.add(new ScheduledTick<>(type, pos, triggerTick, subTickCount++));
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return scheduled.stream().anyMatch(t -> t.type() == type && t.pos().equals(pos));
    }

    public void tick(long gameTime, int maxAllowedTicks, BiConsumer<BlockPos, T> ticker) {
        List<ScheduledTick<T>> due = scheduled.stream().filter(t -> t.triggerTick() <= gameTime)
                .sorted(Comparator.comparingLong(ScheduledTick<T>::triggerTick).thenComparingLong(ScheduledTick::subTickOrder))
                .limit(maxAllowedTicks).toList();
        scheduled.removeAll(due);
        for (ScheduledTick<T> tick : due) ticker.accept(tick.pos(), tick.type());
    }
}
