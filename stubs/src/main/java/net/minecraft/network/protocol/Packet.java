// Stand-in for Minecraft 1.21.1: a game packet, handled by the listener on the receiving side.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T handler);
}
