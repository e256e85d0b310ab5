/*
 * Queues leaves near a position for fast decay and breaks them later in due-time order. schedule
 * scans a box and queues each non-persistent leaf block once, using a key set to skip duplicates;
 * tick drains tasks that have come due, and clear empties both. QUEUE and PENDING are static,
 * shared by all levels, and must be changed together.
 */
package dev.pelmerix;

import java.util.Comparator;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Decay {
    private record Task(ServerLevel level, BlockPos pos, long due) {}
    private static final PriorityQueue<Task> QUEUE = new PriorityQueue<>(Comparator.comparingLong(Task::due));
    private static final Set<String> PENDING = new HashSet<>();

    public static void schedule(ServerLevel w, BlockPos log) {
        if (!Config.LEAF_DECAY.get()) return;
        // The box spans 13 by 15 by 13 blocks, from two below to twelve above.
        for (BlockPos pos : BlockPos.betweenClosed(log.offset(-6, -2, -6), log.offset(6, 12, 6))) {
            // Once 32768 tasks are queued, the rest of the scan is dropped.
            if (QUEUE.size() >= 32768) return;
            if (!w.hasChunkAt(pos)) continue;
            BlockState s = w.getBlockState(pos);
            // Joining dimension id and packed position keeps equal coordinates in different
            // dimensions apart.
            String key = w.dimension().location() + "|" + pos.asLong();
            if (s.getBlock() instanceof LeavesBlock && !s.getValue(LeavesBlock.PERSISTENT)
                    && PENDING.add(key)) {
                // immutable is needed because betweenClosed reuses one mutable position. Due uses
                // overworld time: at 1000 with delay 30 it lands between 1030 and 1059, so tick's
                // now must share that clock.
                QUEUE.add(new Task(w, pos.immutable(), w.getServer().overworld().getGameTime()
                        + Config.LEAF_DELAY.get() + w.random.nextInt(30)));
            }
        }
    }

    public static void tick(long now) {
        // At most 128 due tasks per call; the rest wait.
        for (int i = 0; i < 128 && !QUEUE.isEmpty() && QUEUE.peek().due <= now; i++) {
            Task t = QUEUE.poll();
            // Freeing the key first lets the position be queued again even when this task is
            // skipped.
            PENDING.remove(t.level.dimension().location() + "|" + t.pos.asLong());
            if (!Config.LEAF_DECAY.get() || !t.level.hasChunkAt(t.pos)) continue;
            BlockState s = t.level.getBlockState(t.pos);
            if (s.getBlock() instanceof LeavesBlock && !s.getValue(LeavesBlock.PERSISTENT)
                    && s.getValue(LeavesBlock.DISTANCE) == 7) {
                t.level.destroyBlock(t.pos, true);
            }
        }
    }

    public static void clear() {
        QUEUE.clear();
        PENDING.clear();
    }
}
