// Stand-in for Minecraft 1.21.1: the NBT long tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        // Always allocates a new tag, unlike Minecraft, which hands out shared cached tags for
        // values from -128 to 1024.
        return new LongTag(data);
    }

    public void write(DataOutput output) throws IOException {
        output.writeLong(data);
    }

    public byte getId() { return TAG_LONG; }

    public LongTag copy() { return this; }

    public long getAsLong() { return data; }

    public int getAsInt() { return (int) data; }

    public byte getAsByte() { return (byte) data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "L"; }
}
