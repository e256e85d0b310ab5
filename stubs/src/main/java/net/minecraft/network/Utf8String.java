// Stand-in for Minecraft 1.21.1: length-prefixed UTF-8 strings with a character limit on a ByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

/**
 * Malformed or oversized strings throw IllegalStateException here, while Minecraft's Utf8String
 * throws Netty's DecoderException when reading and EncoderException when writing.
 */
public class Utf8String {
    public static String read(ByteBuf buffer, int maxLength) {
        int maxBytes = maxLength * 3;
        int length = VarInt.read(buffer);
        if (length > maxBytes)
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > buffer.readableBytes())
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + buffer.readableBytes());
        String value = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
        buffer.skipBytes(length);
        if (value.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public static void write(ByteBuf buffer, CharSequence value, int maxLength) {
        if (value.length() > maxLength)
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3)
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        VarInt.write(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }
}
