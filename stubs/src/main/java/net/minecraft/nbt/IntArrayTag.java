// Stand-in for Minecraft 1.21.1: the NBT int array tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Neither remove nor clear is overridden, so on a non-empty array both throw
 * UnsupportedOperationException from AbstractList, whereas Minecraft's IntArrayTag shrinks or
 * empties its array.
 */
public final class IntArrayTag extends CollectionTag<IntTag> {
    private int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int v : data) output.writeInt(v);
    }

    public byte getId() { return TAG_INT_ARRAY; }

    public byte getElementType() { return TAG_INT; }

    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    public int[] getAsIntArray() { return data; }

    public int size() { return data.length; }

    public IntTag get(int index) { return IntTag.valueOf(data[index]); }

    public boolean setTag(int index, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        data[index] = n.getAsInt();
        return true;
    }

    public boolean addTag(int index, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        int[] next = new int[data.length + 1];
        System.arraycopy(data, 0, next, 0, index);
        System.arraycopy(data, index, next, index + 1, data.length - index);
        next[index] = n.getAsInt();
        data = next;
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag a && Arrays.equals(a.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]).append("");
        return out.append(']').toString();
    }
}
