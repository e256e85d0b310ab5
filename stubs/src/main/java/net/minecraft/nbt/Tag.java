// Stand-in for Minecraft 1.21.1: an NBT tag (binary named-tag data).
package net.minecraft.nbt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public interface Tag {
    int MAX_DEPTH = 512;
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    byte TAG_ANY_NUMERIC = 99;

    void write(DataOutput output) throws IOException;

    /** The size of the tag as written. */
    default int sizeInBytes() {
        // Counts the bytes write produces, so a LongTag gives 8, whereas Minecraft's tags each
        // report an estimated memory size instead, 16 for a LongTag.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.size();
    }

    byte getId();

    Tag copy();

    default String getAsString() {
        return toString();
    }
}
