package dev.telsaria;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;

/** Which transport pipes join which, cached per level for {@code topology_cache_ticks} or until fittings change. */
public final class PipeNetwork {
    private record Cache(long time, Map<BlockPos, Set<BlockPos>> networks) {}
    private static final Map<Level, Cache> CACHE = new WeakHashMap<>();

    static boolean pipe(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof FactoryEntity entity && entity.kind == TelsaRia.Kind.PIPE;
    }

    /** The pipes joined to this one, itself included, searched up to {@code route_limit} pipes. */
    public static synchronized Set<BlockPos> network(Level level, BlockPos start) {
        Cache cache = CACHE.get(level);
        if (cache == null || level.getGameTime() - cache.time >= Config.PIPE_CACHE_TICKS.get()) CACHE.put(level, cache = new Cache(level.getGameTime(), new HashMap<>()));
        Set<BlockPos> found = cache.networks.get(start);
        if (found != null) return found;
        found = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        if (pipe(level, start)) queue.add(start.immutable());
        found.addAll(queue);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.removeFirst();
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                if (found.size() < Config.PIPE_ROUTE_LIMIT.get() && level.hasChunkAt(next) && !found.contains(next) && pipe(level, next)) { found.add(next); queue.add(next); }
            }
        }
        cache.networks.put(start.immutable(), found);
        return found;
    }

    public static synchronized void invalidate(Level level) { CACHE.remove(level); }

    /** Whether a fitting on this side has work: the neighbour, no pipe, holds items, fluid or energy. */
    public static boolean endpoint(Level level, BlockPos pipe, Direction side) {
        BlockPos target = pipe.relative(side);
        Direction face = side.getOpposite();
        return !pipe(level, target) && (level.getCapability(Capabilities.ItemHandler.BLOCK, target, face) != null
                || level.getCapability(Capabilities.FluidHandler.BLOCK, target, face) != null || level.getCapability(Capabilities.EnergyStorage.BLOCK, target, face) != null);
    }

    /** Whether the source pipe's network still has a depositor facing the target's face. */
    public static boolean batchReachable(ServerLevel level, FactoryEntity source, BlockPos target, Direction face) {
        for (BlockPos pos : network(level, source.getBlockPos()))
            if (level.getBlockEntity(pos) instanceof FactoryEntity pipe && pos.relative(face.getOpposite()).equals(target) && pipe.pipe.depositing(face.getOpposite())) return true;
        return false;
    }

    /** Whether both blocks touch pipes of one network. */
    public static boolean connected(ServerLevel level, BlockPos from, BlockPos to) {
        for (Direction side : Direction.values()) {
            Set<BlockPos> network = network(level, from.relative(side));
            for (Direction other : Direction.values()) if (network.contains(to.relative(other))) return true;
        }
        return false;
    }

    /** The pipe's transfers this tick; true when something moved. The fittings' transfers are not written yet. */
    public static boolean tick(ServerLevel level, FactoryEntity pipe) {
        return false;
    }

    private PipeNetwork() {}
}
