// Stand-in for Minecraft 1.21.1: variable-length long encoding (7 bits a byte) on a ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarLong {
    public static long read(ByteBuf buffer) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= 10) throw new IllegalStateException("VarLong too big");
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << i * 7;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf write(ByteBuf buffer, long value) {
        while ((value & -128L) != 0L) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buffer.writeByte((int) value);
    }
}
