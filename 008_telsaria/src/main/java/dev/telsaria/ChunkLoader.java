/*
 * Keeps a square of chunks around a running chunk-loader machine force-loaded, as long as slot 0
 * holds a power crystal that has an owner. Each time the paid period runs out, tick charges xp and
 * energy per chunk for another interval. It then rebuilds the chunk set every 20 ticks, or
 * whenever nothing is tracked, and adds or removes tickets to match. Any failed check releases
 * every tracked ticket. The tracked chunk keys are saved so they can be released again after
 * reload, and the ticket controller's load callback drops tickets whose block no longer qualifies.
 */
package dev.telsaria;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.world.chunk.TicketController;

public final class ChunkLoader {
    // drops saved tickets whose block is no longer a running, crystal-powered chunk loader
    public static final TicketController TICKETS = new TicketController(TelsaRia.id("paid_chunks"), (level, helper) -> {
        for (BlockPos pos : helper.getBlockTickets().keySet()) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof FactoryEntity entity) || entity.kind != TelsaRia.Kind.CHUNK_LOADER || !entity.running || !(entity.items.getStackInSlot(0).getItem() instanceof PowerCrystal))
                helper.removeAllTickets(pos);
        }
    });
    public final FactoryEntity machine;
    public int radius; public long paidUntil;
    private final Set<Long> tracked = new HashSet<>();

    public int loadedCount() { return tracked.size(); }
    public ChunkLoader(FactoryEntity machine) { this.machine = machine; }

    public boolean tick() {
        ServerLevel level = (ServerLevel) machine.getLevel();
        UUID owner = PowerCrystal.ownerId(machine.items.getStackInSlot(0));
        if (owner == null || !machine.running || !(machine.items.getStackInSlot(0).getItem() instanceof PowerCrystal)) { release(); return false; }
        if (level.getGameTime() >= paidUntil) {
            // Radius 2 gives 5×5=25 chunks, so the charge is 25 times the per-chunk cost; energy
            // is computed as a long so large configured values do not overflow int.
            int count = (radius * 2 + 1) * (radius * 2 + 1), xp = count * Config.xp(machine.kind); long forge = (long) count * Config.energy(machine.kind);
            if (!machine.payCost(xp, forge, true)) { release(); return false; }
            paidUntil = level.getGameTime() + Config.CHUNK_INTERVAL.get(); machine.setChanged();
        }
        // Adding the block position to the game time staggers different loaders onto different
        // ticks, and floorMod keeps the result non-negative when the sum is negative.
        if (Math.floorMod(level.getGameTime() + machine.getBlockPos().asLong(), 20) == 0 || tracked.isEmpty()) {
            HashSet<Long> desired = new HashSet<>(); ChunkPos center = new ChunkPos(machine.getBlockPos());
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
                ChunkPos target = new ChunkPos(center.x + x, center.z + z);
                BlockPos within = new BlockPos(target.getMinBlockX(), machine.getBlockPos().getY(), target.getMinBlockZ());
                // A single chunk outside the world border or denied by Access stops the whole
                // loader rather than loading only part of the square.
                if (!level.getWorldBorder().isWithinBounds(within) || !Access.loading(machine.owner, level, machine.getBlockPos(), within)) { release(); return false; }
                desired.add(target.toLong());
            }
            // Iterating over a copy avoids changing tracked while walking it; for example,
            // shrinking the radius from 1 to 0 unforces the 8 outer chunks.
            for (Long chunk : new HashSet<>(tracked)) if (!desired.contains(chunk)) { ChunkPos pos = new ChunkPos(chunk); TICKETS.forceChunk(level, machine.getBlockPos(), pos.x, pos.z, false, true); }
            for (Long chunk : desired) { ChunkPos pos = new ChunkPos(chunk); TICKETS.forceChunk(level, machine.getBlockPos(), pos.x, pos.z, true, true); }
            tracked.clear(); tracked.addAll(desired);
        }
        return true;
    }

    public void release() {
        // On the client there are no tickets to release.
        if (!(machine.getLevel() instanceof ServerLevel level)) return;
        for (Long chunk : tracked) { ChunkPos pos = new ChunkPos(chunk); TICKETS.forceChunk(level, machine.getBlockPos(), pos.x, pos.z, false, true); }
        tracked.clear();
    }

    public void save(CompoundTag tag) { tag.putInt("ChunkRadius", radius); tag.putLong("ChunksPaidUntil", paidUntil); tag.putLongArray("ChunkTickets", tracked.stream().mapToLong(Long::longValue).toArray()); }
    /**
     * The radius is clamped to 0..2, which caps the square at 25 chunks and matches the 25-entry
     * limit on restored tickets; a negative paid-until value becomes 0.
     */
    public void load(CompoundTag tag) { radius = PipeOptions.clamp(tag.getInt("ChunkRadius"), 0, 2); paidUntil = Math.max(0, tag.getLong("ChunksPaidUntil")); tracked.clear(); for (long value : tag.getLongArray("ChunkTickets")) if (tracked.size() < 25) tracked.add(value); }
}
