// Stand-in for Minecraft 1.21.1: the NBT short tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) {
        // Always allocates a new tag, unlike Minecraft, which reuses cached tags for values from
        // -128 to 1024.
        return new ShortTag(data);
    }

    public void write(DataOutput output) throws IOException {
        output.writeShort(data);
    }

    public byte getId() { return TAG_SHORT; }

    public ShortTag copy() { return this; }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return data; }

    public byte getAsByte() { return (byte) data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "s"; }
}
