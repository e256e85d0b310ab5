// Stand-in for Minecraft 1.21.1: the NBT int tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * A new tag is allocated for every value here; Minecraft reuses cached instances for values
     * from -128 to 1024.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data);
    }

    public byte getId() { return TAG_INT; }

    public IntTag copy() { return this; }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return data; }

    public byte getAsByte() { return (byte) data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override public String toString() { return data + ""; }
}
