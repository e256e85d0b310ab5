// Stand-in for Minecraft 1.21.1: writes a value to a buffer, value first (for instance methods of the value).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
