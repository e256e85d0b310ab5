// Stand-in for Minecraft 1.21.1: the NBT double tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /**
     * Always allocates a new tag, whereas Minecraft returns one shared instance for 0.0.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    public void write(DataOutput output) throws IOException {
        output.writeDouble(data);
    }

    public byte getId() { return TAG_DOUBLE; }

    public DoubleTag copy() { return this; }

    public long getAsLong() { return (long) Math.floor(data); }

    public int getAsInt() { return (int) Math.floor(data); }

    public byte getAsByte() { return (byte) ((int) Math.floor(data)); }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "d"; }
}
