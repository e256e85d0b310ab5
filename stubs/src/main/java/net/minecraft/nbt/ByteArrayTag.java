// Stand-in for Minecraft 1.21.1: the NBT byte array tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        output.write(data);
    }

    public byte getId() { return TAG_BYTE_ARRAY; }

    public byte getElementType() { return TAG_BYTE; }

    public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    public byte[] getAsByteArray() { return data; }

    public int size() { return data.length; }

    public ByteTag get(int index) { return ByteTag.valueOf(data[index]); }

    public boolean setTag(int index, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        data[index] = n.getAsByte();
        return true;
    }

    public boolean addTag(int index, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        byte[] next = new byte[data.length + 1];
        System.arraycopy(data, 0, next, 0, index);
        System.arraycopy(data, index, next, index + 1, data.length - index);
        next[index] = n.getAsByte();
        data = next;
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]).append("B");
        return out.append(']').toString();
    }
}
