// Stand-in for Minecraft 1.21.1: how a synched entity value is copied (the in-process client shares the value).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
}
