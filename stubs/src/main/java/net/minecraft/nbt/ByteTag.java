// Stand-in for Minecraft 1.21.1: the NBT byte tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean value) {
        return value ? ONE : ZERO;
    }

    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * Each call allocates a new tag here; Minecraft returns a shared cached instance for every
     * byte value, so valueOf((byte) 0) is ZERO there but not here.
     */
    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(data);
    }

    public byte getId() { return TAG_BYTE; }

    public ByteTag copy() { return this; }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return (int) data; }

    public byte getAsByte() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "b"; }
}
