// Stand-in for Minecraft 1.21.1: an integer block position (immutable; MutableBlockPos for cursors).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final Codec<BlockPos> CODEC = Vec3i.CODEC.xmap(v -> new BlockPos(v.getX(), v.getY(), v.getZ()), p -> p);
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of((buf, pos) -> buf.writeLong(pos.asLong()), buf -> BlockPos.of(buf.readLong()));
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & ((1L << BITS_XZ) - 1)) << (BITS_XZ + BITS_Y)
                | ((long) z & ((1L << BITS_XZ) - 1)) << BITS_Y
                | (long) y & ((1L << BITS_Y) - 1);
    }

    public static int getX(long packed) { return (int) (packed >> (BITS_XZ + BITS_Y)); }
    public static int getY(long packed) { return (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y)); }
    public static int getZ(long packed) { return (int) (packed << BITS_XZ >> (BITS_XZ + BITS_Y)); }
    public static BlockPos of(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }

    public long asLong() { return asLong(getX(), getY(), getZ()); }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

    public static BlockPos containing(Position p) { return containing(p.x(), p.y(), p.z()); }

    public Vec3 getCenter() { return Vec3.atCenterOf(this); }

    @Override public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
    @Override public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    @Override public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    @Override public BlockPos above() { return relative(Direction.UP); }
    @Override public BlockPos above(int n) { return relative(Direction.UP, n); }
    @Override public BlockPos below() { return relative(Direction.DOWN); }
    @Override public BlockPos below(int n) { return relative(Direction.DOWN, n); }
    public BlockPos north() { return relative(Direction.NORTH); }
    public BlockPos north(int n) { return relative(Direction.NORTH, n); }
    @Override public BlockPos south() { return relative(Direction.SOUTH); }
    @Override public BlockPos west() { return relative(Direction.WEST); }
    @Override public BlockPos east() { return relative(Direction.EAST); }
    @Override public BlockPos relative(Direction d) { return relative(d, 1); }
    @Override public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }

    public BlockPos immutable() { return this; }

    public MutableBlockPos mutable() { return new MutableBlockPos(getX(), getY(), getZ()); }

    /** Every position in the box between two corners; x varies fastest, then y, then z. The iterator reuses one mutable position. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        long width = x1 - x0 + 1, height = y1 - y0 + 1, depth = z1 - z0 + 1;
        long total = width * height * depth;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            public boolean hasNext() { return index < total; }

            public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                return cursor.set(x0 + (int) (i % width), y0 + (int) (i / width % height), z0 + (int) (i / width / height));
            }
        };
    }

    /** The positions within dx, dy, dz of the center, nearest (by Manhattan distance) first. */
    public static Iterable<BlockPos> withinManhattan(BlockPos center, int dx, int dy, int dz) {
        List<BlockPos> found = new ArrayList<>();
        // Collects immutable copies up front; Minecraft's withinManhattan yields them lazily
        // through one reused mutable position, so callers there must copy each.
        for (BlockPos pos : betweenClosed(center.offset(-dx, -dy, -dz), center.offset(dx, dy, dz))) found.add(pos.immutable());
        found.sort(Comparator.comparingInt(p -> p.distManhattan(center)));
        return found;
    }

    /** The square of the given radius around the center in the plane of the two directions, ring by ring outwards. */
    public static Iterable<BlockPos> spiralAround(BlockPos center, int radius, Direction a, Direction b) {
        List<BlockPos> found = new ArrayList<>();
        for (int i = -radius; i <= radius; i++)
            for (int j = -radius; j <= radius; j++) found.add(center.relative(a, i).relative(b, j));
        // Sorting by ring gives each ring in row order rather than walked as a spiral, and as
        // copies; Minecraft's spiralAround walks each ring in turn through one reused mutable
        // position.
        found.sort(Comparator.comparingInt(p -> Math.max(Math.abs(p.getX() - center.getX()),
                Math.max(Math.abs(p.getY() - center.getY()), Math.abs(p.getZ() - center.getZ())))));
        return found;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        @Override public MutableBlockPos setX(int x) { super.setX(x); return this; }
        @Override public MutableBlockPos setY(int y) { super.setY(y); return this; }
        @Override public MutableBlockPos setZ(int z) { super.setZ(z); return this; }

        @Override public BlockPos immutable() { return new BlockPos(this); }

        public MutableBlockPos move(Direction d) { return set(getX() + d.getStepX(), getY() + d.getStepY(), getZ() + d.getStepZ()); }
    }
}
