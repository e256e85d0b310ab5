/*
 * Decides whether the space around a sun block is a sealed solar farm and, if it is, how much of
 * its wall can see the sun. `inspect` first flood-fills outward from the centre until every route
 * is closed off by harvester or control blocks. It then casts a ray from each wall face that
 * borders the space toward the centre to count unobstructed faces. Finally it reads the strongest
 * redstone signal next to any control block. The `Result` record carries either a failure reason
 * or the sorted walls, receivers, controls and signal.
 */
package dev.telsaria.solar;

import dev.telsaria.FactoryBlock;
import dev.telsaria.TelsaRia;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.SignalGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class SolarFarm {
    /**
     * One wall block that can see the sun, with `faces` the number of its sides whose ray toward
     * the centre is unobstructed.
     */
    public record Receiver(BlockPos pos, int faces) {}
    public record Result(boolean formed, List<Receiver> receivers, List<BlockPos> controls,
                         List<BlockPos> boundary, int signal, String reason) {
        public static Result invalid(String reason) {
            return new Result(false, List.of(), List.of(), List.of(), 0, reason);
        }
        /**
         * Total lit faces across all receivers; for example, receivers with 2 and 3 faces give 5.
         */
        public int visibleFaces() {
            return receivers.stream().mapToInt(Receiver::faces).sum();
        }
    }

    /**
     * `radius` caps each axis of the enclosure at 16 blocks from the centre, and `limit` caps the
     * enclosed space at 4096 positions including the centre.
     */
    public static Result inspect(ServerLevel level, BlockPos center) {
        int radius = 16;
        int limit = 4096;
        Set<BlockPos> inside = new HashSet<>();
        Set<BlockPos> shell = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        inside.add(center);
        queue.add(center);
        // Flood-fill the enclosed space; harvester and control blocks form its shell.
        while (!queue.isEmpty()) {
            BlockPos pos = queue.remove();
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                // Positions already classified are skipped, so each wall block is recorded once
                // even when several enclosed cells touch it.
                if (inside.contains(next) || shell.contains(next)) continue;
                // Reaching past the radius on any axis means the fill escaped, so the enclosure is
                // treated as open.
                if (Math.abs(next.getX() - center.getX()) > radius
                        || Math.abs(next.getY() - center.getY()) > radius
                        || Math.abs(next.getZ() - center.getZ()) > radius)
                    return Result.invalid("Open or oversized enclosure");
                if (!level.isInWorldBounds(next) || !level.hasChunkAt(next))
                    return Result.invalid("Enclosure is not fully loaded");
                BlockState state = level.getBlockState(next);
                // Any shield or sun reached by the fill fails the whole check; the centre itself
                // is never re-examined because it starts in `inside`.
                if (state.getBlock() instanceof FactoryBlock block
                        && (block.kind == TelsaRia.Kind.HARVESTER
                            || block.kind == TelsaRia.Kind.CONTROL)) {
                    shell.add(next);
                } else if (state.getBlock() instanceof FactoryBlock block
                        && (block.kind == TelsaRia.Kind.SHIELD
                            || block.kind == TelsaRia.Kind.SUN)) {
                    return Result.invalid("Only one sun is allowed per enclosure");
                } else {
                    // The size check runs before adding, so the fill stops with a failure once
                    // 4096 positions are held.
                    if (inside.size() >= limit) return Result.invalid("Open or oversized enclosure");
                    inside.add(next);
                    queue.add(next);
                }
            }
        }
        List<BlockPos> controls = shell.stream().filter((p) -> {
            Block block = level.getBlockState(p).getBlock();
            return block instanceof FactoryBlock b && b.kind == TelsaRia.Kind.CONTROL;
        }).sorted(Comparator.comparingLong(BlockPos::asLong)).toList();
        if (controls.isEmpty()) return Result.invalid("Needs a solar farm control block");
        List<Receiver> receivers = new ArrayList<>();
        for (BlockPos pos : shell) {
            int faces = 0;
            // A face counts when a ray from it toward the sun reaches the sun unobstructed.
            for (Direction side : Direction.values()) {
                // Only sides facing the enclosed space can receive light.
                if (!inside.contains(pos.relative(side))) continue;
                // The start sits 0.501 blocks out from the block centre, just past its own face,
                // so the ray does not begin inside the wall block's own collider.
                Vec3 start = Vec3.atCenterOf(pos).add(side.getStepX() * 0.501,
                        side.getStepY() * 0.501, side.getStepZ() * 0.501);
                Vec3 end = Vec3.atCenterOf(center);
                Vec3 inward = new Vec3(side.getStepX(), side.getStepY(), side.getStepZ());
                // Faces that point away from the centre are skipped; an east-facing side at x = 5
                // with the centre at x = 0 gives a negative dot product.
                if (end.subtract(start).dot(inward) <= 0.0) continue;
                BlockHitResult hit = level.clip(new ClipContext(start, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                        CollisionContext.empty()));
                // A ray counts if it hits nothing or if the first collider it hits is the centre
                // block itself.
                if (hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(center))
                    faces++;
            }
            if (faces > 0) receivers.add(new Receiver(pos, faces));
        }
        receivers.sort(Comparator.comparingLong(r -> r.pos.asLong()));
        // The farm's input signal is the highest redstone level next to any of its control blocks.
        int signal = controls.stream().mapToInt(((SignalGetter) level)::getBestNeighborSignal).max().orElse(0);
        // A farm counts as formed even with no receivers, and only the reason text tells the two
        // cases apart.
        return new Result(true, List.copyOf(receivers), controls,
                shell.stream().sorted(Comparator.comparingLong(BlockPos::asLong)).toList(),
                signal, receivers.isEmpty() ? "Enclosed; no visible harvesting faces"
                    : "Solar farm formed");
    }

    private SolarFarm() {}
}
