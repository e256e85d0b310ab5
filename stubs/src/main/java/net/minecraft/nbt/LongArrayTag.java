// Stand-in for Minecraft 1.21.1: the NBT long array tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Neither remove nor clear is overridden, so on a non-empty array both throw
 * UnsupportedOperationException from AbstractList, whereas Minecraft's LongArrayTag shrinks or
 * empties its array.
 */
public final class LongArrayTag extends CollectionTag<LongTag> {
    private long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long v : data) output.writeLong(v);
    }

    public byte getId() { return TAG_LONG_ARRAY; }

    public byte getElementType() { return TAG_LONG; }

    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }

    public long[] getAsLongArray() { return data; }

    public int size() { return data.length; }

    public LongTag get(int index) { return LongTag.valueOf(data[index]); }

    public boolean setTag(int index, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        data[index] = n.getAsLong();
        return true;
    }

    public boolean addTag(int index, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        long[] next = new long[data.length + 1];
        System.arraycopy(data, 0, next, 0, index);
        System.arraycopy(data, index, next, index + 1, data.length - index);
        next[index] = n.getAsLong();
        data = next;
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof LongArrayTag a && Arrays.equals(a.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return out.append(']').toString();
    }
}
