// Stand-in for Minecraft 1.21.1: read access to blocks, with the block ray cast.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    // Walks the blocks the segment passes through, in order, and returns the first hit of a block or fluid shape.
    default BlockHitResult clip(ClipContext context) {
        // A zero-length segment still tests its start cell here, whereas the game returns a miss
        // at once.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = d[a] > 0 ? 1 : d[a] < 0 ? -1 : 0;
            delta[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[a]);
            next[a] = step[a] > 0 ? (cell[a] + 1 - o[a]) / d[a] : step[a] < 0 ? (o[a] - cell[a]) / -d[a] : Double.POSITIVE_INFINITY;
        }
        // The step cap belongs to this stub; the game's block walk has no fixed limit and runs
        // until it passes the end point.
        for (int guard = 0; guard < 100_000; guard++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = getBlockState(pos);
            // Only the shape the context picks is clipped here; the game also clips the block's
            // interaction shape and may take that hit's side.
            BlockHitResult blockHit = clipShape(context.getBlockShape(state, this, pos), pos, from, to);
            BlockHitResult fluidHit = clipShape(context.getFluidShape(state.getFluidState(), this, pos), pos, from, to);
            if (blockHit != null || fluidHit != null) {
                if (blockHit == null) return fluidHit;
                if (fluidHit == null) return blockHit;
                return from.distanceToSqr(blockHit.getLocation()) <= from.distanceToSqr(fluidHit.getLocation()) ? blockHit : fluidHit;
            }
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[a] > 1.0) break;
            cell[a] += step[a];
            next[a] += delta[a];
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest((float) back.x, (float) back.y, (float) back.z), BlockPos.containing(to.x, to.y, to.z));
    }

    @Nullable
    private static BlockHitResult clipShape(VoxelShape shape, BlockPos pos, Vec3 from, Vec3 to) {
        if (shape.isEmpty()) return null;
        for (AABB local : shape.toAabbs()) {
            AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
            if (from.x >= box.minX && from.x <= box.maxX && from.y >= box.minY && from.y <= box.maxY && from.z >= box.minZ && from.z <= box.maxZ) {
                Vec3 back = from.subtract(to);
                return new BlockHitResult(from, Direction.getNearest((float) back.x, (float) back.y, (float) back.z), pos, true);
            }
        }
        return AABB.clip(shape.toAabbs(), from, to, pos);
    }
}
