// Stand-in for Minecraft 1.21.1: the NBT float tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /**
     * Always allocates a new tag, whereas Minecraft returns one shared instance for 0.0f.
     */
    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    public void write(DataOutput output) throws IOException {
        output.writeFloat(data);
    }

    public byte getId() { return TAG_FLOAT; }

    public FloatTag copy() { return this; }

    public long getAsLong() { return (long) Math.floor(data); }

    public int getAsInt() { return (int) Math.floor(data); }

    public byte getAsByte() { return (byte) ((int) Math.floor(data)); }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "f"; }
}
